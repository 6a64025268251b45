/*
 * Declares one callback per kind of player step in the game; some carry the value the step needs,
 * such as a dice face, an amount, a card number or a house place.
 */
package miridex.gazdalkodjunk.online;

import miridex.gazdalkodjunk.game_elements.graphic_elements.House;

public interface IStepHandler {

    void onPlayerThrowDice(int faceValue);
    void onPlayerBoughtBookvoucher();
    void onPlayerBoughtCseb();
    void onPlayerBoughtHouseFullPrice();
    void onPlayerBoughtHouseWithLoan(int amount);
    void onPlayerWon();
    void onPlayerLostAllMoney();
    void onPlayerBoughtHouseInsurance();
    void onPlayerPayedPart(int amount);
    void onPlayerBorrowedItem(House.Place from);
    void onPlayerBoughtItem(House.Place from);
    void onPlayerDrawLuckyCard(int cardNum);
    void onPlayerGotLuckyCard(int cardNum);
    void onPlayerReadyWithRound();
    void onPlayerStartedShuffle();
}
