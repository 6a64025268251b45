package miridex.gazdalkodjunk.online;

/**
 * Values shared by every client of an online game.
 */
public class OnlineConnectionConstants {

    /**
     * Steps travel as their ordinal, so every client must keep this order. LUCKY_CARD_DRAWN came
     * last, which lets older clients drop it as an unknown index.
     */
    public enum GameStep {
        SHUFFLE, LUCKY_CARD_APPLY, BUY_CSEB, BUY_HOUSE_INSURANCE, BUY_BOOKV, BUY_ITEM, BORROW_ITEM, PAY_PART,
        BUY_HOUSE_FULL_PRICE, BUY_HOUSE_WITH_LOAN, NEXT_PLAYER, START_SHUFFLE, WON, MONEY_END_EXIT, LUCKY_CARD_DRAWN;

        public String getOrdinalAsString() {
            return String.valueOf(ordinal());
        }
    }
}
