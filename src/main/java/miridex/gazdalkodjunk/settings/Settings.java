/*
 * Loads the game options from a SharedPreferences instance into public fields once, in the
 * constructor, and uses fixed defaults for any key that is missing. Later edits to the preferences
 * do not reach an instance that already exists. The string constants are the preference keys and
 * names the rest of the program shares, and getSaveStringName turns the opponent count into a
 * save-slot key.
 */
package miridex.gazdalkodjunk.settings;

import android.content.SharedPreferences;

public class Settings {

    public final static String GAME_SETTINGS_PREFS = "game_settings";
    public final static String NETWORK_PREFS = "network_data";
    public final static String DIFFICULT_MODE = "difficult_mode";
    public final static String DISPLAY = "display";
    public static final String STARTING_MONEY = "starting_money";
    public static final String CAN_THROW_AGAIN_AFTER_6 = "can_throw_again";
    public static final String SPEED = "speed";
    public static final String OPPONENT_COUNT = "opponent_count";
    public static final String NAMES = "names";
    public static final String BOARD_GAME = "saved_board_game";
    public static final String SAVED_GAME_PREFS = "saved_game";
    public static final String USERNAME = "username";
    public static final String USER_POINTS = "user_points";
    public static final int USER_POINTS_DEFAULT = 1000;
    public static final String NO_NEGATIVE_LUCKY_CARDS = "no_negative_lucky_cards";
    public static final String SHOW_OPPONENT_MOVEMENTS = "show_opponent_movement";
    public static final String SAVED_GAME_NAME = "saved";
    public static final String SOUND = "sound";
    public static final String CHOSEN_COLOR = "chosen_color";
    public static final String ADFREE = "adfree";
    public static final String BUY_HOUSE_ONLY_ON_SPECIAL_FIELDS = "buy_house_rule";


    public boolean canThrowAgain;
    public int opponentCount;
    public int startingMoney;
    public boolean tableMode;
    public int speedConstant;
    public boolean difficultMode;
    public boolean buyHouseOnlyOnSpecialFields;
    public boolean noNegativeLuckyCards;
    public int chosenColor;
    public boolean showAllOpponentMovements;

    /**
     * The defaults are 2 opponents, 20000 starting money, speed 2, colour 0 and opponent movements
     * shown; every other flag defaults to false. Nothing here checks that stored values fall
     * within a range.
     */
    public Settings(SharedPreferences sharedPreferences) {
        showAllOpponentMovements=sharedPreferences.getBoolean(SHOW_OPPONENT_MOVEMENTS,true);
        canThrowAgain = sharedPreferences.getBoolean(CAN_THROW_AGAIN_AFTER_6, false);
        opponentCount = sharedPreferences.getInt(OPPONENT_COUNT, 2);
        startingMoney = sharedPreferences.getInt(STARTING_MONEY, 20000);
        // The DISPLAY key holds a boolean, and it is read into tableMode.
        tableMode = sharedPreferences.getBoolean(Settings.DISPLAY, false);
        speedConstant = sharedPreferences.getInt(Settings.SPEED, 2);
        difficultMode = sharedPreferences.getBoolean(Settings.DIFFICULT_MODE, false);
        buyHouseOnlyOnSpecialFields = sharedPreferences.getBoolean(BUY_HOUSE_ONLY_ON_SPECIAL_FIELDS, false);
        noNegativeLuckyCards = sharedPreferences.getBoolean(Settings.NO_NEGATIVE_LUCKY_CARDS, false);
        chosenColor = sharedPreferences.getInt(Settings.CHOSEN_COLOR, 0);
    }

    /**
     * Gives each opponent count its own save slot. For example, opponentCount 3 gives "saved3", so
     * a saved 3-opponent game does not overwrite a 2-opponent one.
     */
    public String getSaveStringName() {
        return SAVED_GAME_NAME + opponentCount;
    }
}
