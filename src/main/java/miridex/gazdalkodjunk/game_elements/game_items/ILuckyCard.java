/*
 * Callbacks used only by lucky cards, including access to the current player so a card can inspect
 * their HouseData before choosing an effect.
 */
package miridex.gazdalkodjunk.game_elements.game_items;

import miridex.gazdalkodjunk.game_elements.graphic_elements.House;
import miridex.gazdalkodjunk.single.Player;

public interface ILuckyCard extends IFieldAndLuckyCardCommon {
    void buyItemOrGetValue(House.Place place);

    Player getCurrentPlayer();

    void onStayOut(int turnCount);

    void onHouseBurnDown();

    void onStepBack(int stepCount);

    void onCanStepOnlyWith6();

    void onCanGetCseb();
}
