/*
 * Callbacks a board field can trigger on top of the shared set, such as buying house items,
 * borrowing or drawing a lucky card.
 */
package miridex.gazdalkodjunk.game_elements.game_items;

import miridex.gazdalkodjunk.game_elements.graphic_elements.House;

public interface IField extends IFieldAndLuckyCardCommon {
    void allowToBuy(House.Place[] availablePlaces);

    void allowToGetCsebAndLakbizt();

    void canStepAgainTwice();

    void canStartHouseBuilding(int fieldCost);

    void drawALuckyCard();

    void allowToBorrow();
}
