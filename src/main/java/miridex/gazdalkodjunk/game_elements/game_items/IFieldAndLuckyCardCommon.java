/*
 * Callbacks shared by board fields and lucky cards. They cover moving the player, paying or
 * receiving money with a cause text, and offering insurance or voucher purchases.
 */
package miridex.gazdalkodjunk.game_elements.game_items;

public interface IFieldAndLuckyCardCommon {
    void allowToBuyLakbizt();

    void allowToBuyBookvoucher();

    void getMoney(int money, String cause);

    void payMoney(int money, String cause);

    void payForInsets(int fee);

    void stepForward(int stepCount);

    void stepToField(int destinationField);

    void getMoneyIfHasInsurance(int money, String cause);

    void doNothing();

    void canStepOnceMore();
}
