/*
 * Builds the Hungarian messages shown during play: fixed strings plus static formatters that
 * splice a player name, amount, count, field id or House.Place into a sentence. Most messages come
 * in pairs. One version takes no name and is for the local player, and the other puts the given
 * opponent name in the sentence. Nothing here keeps state. Item texts rely on House.Place for
 * their wording.
 */
package miridex.gazdalkodjunk.game_elements.game_items;

import miridex.gazdalkodjunk.game_elements.graphic_elements.House;

public class TextConstants {

    public static final String USER_PAYED_WHOLE_HOUSE = "Kifizetted a lakás teljes árát!";
    public static final String USER_BOUGHT_HOUSE_WITH_LOAN = "🏘 Lakást vásároltál részletre!";
    public static final String USER_BOUGHT_HOUSE_INSURANCE = "Lakásbiztosítást kötöttél!";
    public static final String USER_BOUGHT_BOOKVOUCHER = "Könyvutalványt vásároltál!";
    public static final String USER_BOUGHT_CSEB = "CSÉB-biztosítást kötöttél!";
    public static final String USER_BOUGHT_HOUSE = "🏘 Lakást vásároltál!";
    /**
     * Starts with a space so it can be appended directly after a player name.
     */
    public static final String STAY_OUT_OTHER = " kimarad a dobásból.";
    public static final String CANNOT_BUY_ANYTHING = "🏬 Sajnos most itt nem tudsz vásárolni.";
    public static final String CANNOT_BORROW_ANYTHING = "🏬 Sajnos most itt nem tudsz kölcsönözni.";
    public static final String YOUR_TURN_TAP_ON_DICE = "Te következel! Koppints a kockára.";
    public static final String CAN_THROW_TWICE_AGAIN_USER = "🎲 Még kétszer dobhatsz!";
    public static final String CAN_THROW_AGAIN_USER = "🎲 Még egyszer dobhatsz!";
    public static final String DRAW_LUCKY_CARD_USER = "Húzz egy szerencsekártyát!";
    public static final String YOU_ARE_NEXT = "Te következel!";
    public static final String USER_CAN_STEP_ONLY_WITH_6 = "Csak 6-os dobással léphetsz tovább!";
    public static final String USER_HAS_FALLEN_OUT = "Sajnos kiestél a játékból!";
    public static final String USER_HOUSE_BURN_DOWN = "🔥 Leégett a lakásod, ezért minden berendezésed elveszett!";
    public static final String STAY_OUT_USER = "Sajnos ebben a körben kimaradsz a dobásból.";
    public static final String USER_WON = "Megnyerted a játékot!";
    public static final String BOUGHT_EVERYTHING = "🏬 Innen már mindent megvettél.";
    public static final String YOU_START = "Te kezded a játékot!";

    /**
     * The price is concatenated unformatted, so 70000 becomes "70000 Ft" with no digit grouping.
     */
    public static String getUserPayPartText(final int price) {
        return "Részletet fizettél: " + price + " Ft";
    }

    public static String getOpponentPayedWholeHouseText(final String name) {
        return name + " kifizette a lakás teljes árát.";
    }

    public static String getOpponentPayedPartText(final String name, final int price) {
        return name + " részletet fizetett (" + price + " Ft).";
    }

    public static String getOpponentBoughtBookvoucherText(final String name) {
        return name + " könyvutalványt vásárolt";
    }

    public static String getOpponentBoughtCsebText(final String name) {
        return name + " CSÉB-biztosítást kötött";
    }

    public static String getOpponentBoughtHouseInsuranceText(final String name) {
        return name + " lakásbiztosítást kötött";
    }

    /**
     * Takes the place before the name. Place 0 chooses the +6000 wording, and any other value,
     * negative included, chooses the +4000 one.
     */
    public static String getOpponentGotMoneyAtNewRound(int place, final String name) {
        return "💰 " + (place == 0 ? name + " +6000 Ft (a START mezőre lép)" : name + " +4000 Ft (áthalad a START mezőn)");
    }

    public static String getOpponentBoughtHouseText(final String name) {
        return "🏘 " + name + " lakást vásárolt.";
    }

    public static String getOpponentBoughtHouseWithLoanText(final String name) {
        return "🏘 " + name + " lakást vásárolt részletre.";
    }

    public static String getOpponentNextText(final String name) {
        return name + " következik.";
    }

    public static String getOpponentStartText(final String name) { return name + " kezdi a játékot."; }

    /**
     * Both numbers are inserted exactly as given. Neither the percentage nor the amount is derived
     * here.
     */
    public static String getPayForInsetsTextUser(final int percentage, final int amount) {
        return "Betétkönyveid értékének " + percentage + "%-át megkapod: " + amount + " Ft-ot";
    }

    /**
     * Unlike the user version, this one takes no amount, only the percentage.
     */
    public static String getPayForInsetsTextOpponent(final int percentage, final String name) {
        return name + " betétkönyvei értékének " + percentage + "%-át megkapta.";
    }

    public static String getStepForwardTextUser(final int times) {
        return "Lépj előre " + times + " mezőt!";
    }

    /**
     * Takes times before name, the reverse of getOpponentStepBackText, so check the order when
     * calling.
     */
    public static String getStepForwardTextOpponent(final int times, final String name) {
        return name + " előrelép " + times + " mezőt.";
    }

    public static String getThrowAgainText(final String name, final int times) {
        // Only a times of 1 gets the first wording. Every other value, 0 or 3 included, gets the
        // second.
        return times == 1 ? "🎲 " + name + " még egyszer dobhat." : "🎲 " + name + " még kétszer dobhat.";
    }

    public static String getDrawLuckyCardTextOpponent(final String name) {
        return name + " szerencsekártyát húz";
    }

    public static String getOpponentWonText(final String name) {
        return name + " megnyerte a játékot.";
    }

    public static String getOpponentHasFallenOutText(final String name) {
        return name + " nem tud fizetni, így kiesett a játékból!";
    }

    public static String getOpponentHouseBurnDownText(final String name) {
        return "🔥 " + name + " lakása leégett, és elvesztette a berendezéseit.";
    }

    /**
     * Only counts 1 to 3 have a wording. Any other count returns an empty string, so a caller that
     * displays the result directly shows nothing.
     */
    public static String getOpponentStayOutMessage(final String name, final int times) {
        if (times == 1) return name + " egyszer kimarad a dobásból!";
        if (times == 2) return name + " kétszer kimarad a dobásból!";
        if (times == 3) return name + " háromszor kimarad a dobásból!";
        return "";
    }

    public static String getStepOnlyWith6OpponentMessage(final String name) {
        return name + " csak 6-os dobással léphet tovább.";
    }

    public static String getUserStepToFieldText(final int id) {
        // Field 0 is written as START and any other id as the number followed by a period, so 12
        // gives "12." in the sentence.
        return "Lépj a " + (id==0 ? "START" : (id + ".")) + " mezőre!";
    }

    public static String getOpponentStepToFieldText(final String name, final int id) {
        return name + " a " + (id==0 ? "START" : (id + ".")) + " mezőre lép.";
    }

    public static String getUserStepBackText(final int times) {
        return "Lépj vissza " + times + " mezőt!";
    }

    public static String getOpponentStepBackText(final String name, final int times) {
        return name + " visszalép " + times + " mezőt.";
    }

    /**
     * Uses the suffixed form from House.Place unchanged, capital included, because it opens the
     * sentence.
     */
    public static String getUserWonItemText(House.Place place) {
        return place.getNameWithSuffix() + " nyertél!";
    }

    public static String getOpponentWonItemText(final String name, House.Place place) {
        // Lowercased because the item name follows the player name mid-sentence.
        return name + " " + place.getNameWithSuffix().toLowerCase() + " nyert.";
    }

    public static String getUserBoughtItemText(House.Place place) {
        return place.getNameWithSuffix() + " vásároltál.";
    }

    public static String getUserBorrowedItemText(House.Place place) {
        // Uses getName rather than the suffixed form, and lowercases it.
        return "Kölcsönzés sikeres: " + place.getName().toLowerCase();
    }

    public static String getOpponentGotItemText(final String name, House.Place place, boolean borrowed) {
        // The borrowed flag only swaps the closing verb. The item part is the same lowercased
        // suffixed form in both cases.
        return name + " " + place.getNameWithSuffix().toLowerCase() + (borrowed ? " kölcsönzött." : " vásárolt.");
    }

    /**
     * Follows the same rule as the opponent version: counts outside 1 to 3 return an empty string.
     */
    public static String getUserStayOutMessage(int times) {
        if (times == 1) return "Egyszer kimaradsz a dobásból!";
        if (times == 2) return "Kétszer kimaradsz a dobásból!";
        if (times == 3) return "Háromszor kimaradsz a dobásból!";
        return "";
    }
}
