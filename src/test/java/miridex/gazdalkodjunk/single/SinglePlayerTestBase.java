package miridex.gazdalkodjunk.single;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Random;

import miridex.gazdalkodjunk.MainActivity;
import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.GameBoard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opens the single-player game screen as the start screen does and plays it through its own views. */
abstract class SinglePlayerTestBase {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    GameManager game;

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** Stores the settings the start screen would store (fastest speed) and opens the game screen. */
    void open(int opponents, int startingMoney, boolean fullTable) {
        // The game is saved on a background task; here it runs at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        prefs("game_settings").edit().putString("username", "Teszt").putInt("opponent_count", opponents)
                .putInt("starting_money", startingMoney).putInt("speed", 5).putBoolean("display", fullTable).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(1000);
        game = ReflectionHelpers.getField(activity, "gameManager");
    }

    /** The user starts, and every computer throw and choice left to chance takes its lowest value (a throw of 1). */
    void userStartsAndComputerThrowsOne() {
        game.setStarterPlayerNum(0);
        game.setCurrentPlayerNum(0);
        ReflectionHelpers.setField(game, "random", new Random() {
            @Override
            public int nextInt(int bound) {
                return 0;
            }

            @Override
            public boolean nextBoolean() {
                return false;
            }
        });
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the user's dice to roll, then taps it so that it stops at the given number. */
    void throwDice(int number) {
        for (int i = 0; i < 40 && !game.userDice.isShuffling(); i++) idle(250);
        assertTrue("the user's dice rolls", game.userDice.isShuffling());
        game.userDice.setNumberToGive(number);
        click(R.id.user_dice_view);
        idle(3000);
    }

    /** Taps a view; the app's own buttons act once their press animation has run. */
    void click(int id) {
        activity.findViewById(id).performClick();
        idle(500);
    }

    int field(Player player) {
        return ((GameBoard) ReflectionHelpers.getField(game, "gameBoard")).getCurrentFieldNumOfPlayer(player);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The messages under the board, newest first. */
    String messages() {
        ViewGroup layout = activity.findViewById(R.id.messageLayout);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++)
            all.append(((TextView) layout.getChildAt(i)).getText().toString().trim()).append('\n');
        return all.toString();
    }

    /** The button of the dialog frame (the in-game dialogs) with the given text. */
    void clickDialogButton(String label) {
        ViewGroup buttons = activity.findViewById(R.id.dialogButtonLine);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            if (((TextView) button).getText().toString().contains(label)) {
                button.performClick();
                idle(0);
                return;
            }
        }
        throw new AssertionError("no dialog button " + label);
    }
}
