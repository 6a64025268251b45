package miridex.gazdalkodjunk.single;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import miridex.gazdalkodjunk.MainActivity;
import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.game_elements.graphic_elements.House;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.GameBoardFieldView;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.Piece;
import miridex.gazdalkodjunk.start.StartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9, 10 and 11 of jobs.md: the single-player game against computer players. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class SingleGameTest extends SinglePlayerTestBase {

    @Test
    public void newGameAgainstTheComputerIsWon() {
        open(1, 100000, false);
        userStartsAndComputerThrowsOne();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startButton).getVisibility());
        click(R.id.startButton);
        assertEquals(View.GONE, activity.findViewById(R.id.startButton).getVisibility());
        assertTrue(messages().contains("Te kezded a játékot!"));

        // With 100000 the user buys the house at full price while the dice roll.
        idle(1000);
        assertTrue(activity.findViewById(R.id.buyAHouseButton).isEnabled());
        click(R.id.buyAHouseButton);
        Player user = game.players.get(0);
        assertTrue(user.getHouseData().hasBoughtHouse());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.buyAHouseButton).getVisibility());

        // A 1 takes the user to field 1, which costs 50.
        throwDice(1);
        assertEquals(1, field(user));
        assertEquals("Teszt\n\uD83D\uDCB029950", text(R.id.userNameTextView));

        // The computer, over 80000 without a house, buys one, then throws 1 and pays 50 too.
        Player computer = game.players.get(1);
        idle(3000);
        assertEquals(1, field(computer));
        assertTrue(computer.getHouseData().hasBoughtHouse());
        assertEquals(29950, computer.getCash());

        // All but the TV and the three cards owned: a 3 leads to the shop on field 4, and buying the TV wins.
        for (House.Place place : House.Place.values())
            if (place != House.Place.TV) user.getHouseData().onItemBought(place);
        user.getCardItemsData().onGotCseb();
        user.getCardItemsData().onGotLakbizt();
        user.getCardItemsData().onBoughtBookvoucher();
        throwDice(3);
        ViewGroup items = activity.findViewById(R.id.storeItemsLayout);
        assertEquals(1, items.getChildCount());
        items.getChildAt(0).performClick();
        clickDialogButton("Megvásárolom");
        idle(2000);
        assertEquals(23950, user.getCash());
        assertTrue(messages().startsWith("Megnyerted a játékot!"));
        assertTrue(text(R.id.gameEndTextView).startsWith("Gratulálunk!"));
        // The user's cash / 100 (239) and what the computer still misses / 100 (642).
        assertEquals("+ 881 pont!", text(R.id.wonPointsTextView));
        assertEquals(1881, prefs("game_settings").getInt("user_points", 0));
        assertFalse(prefs("saved_game").contains("saved1"));
    }

    @Test
    public void leftGameIsContinuedAndNewGameAsksFirst() {
        open(1, 20000, false);
        userStartsAndComputerThrowsOne();
        click(R.id.startButton);
        throwDice(1);
        idle(3000);
        String computerName = ((OpponentPlayer) game.players.get(1)).getName();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();

        // The save belongs to one opponent: with two there is nothing to continue.
        prefs("game_settings").edit().putInt("opponent_count", 2).commit();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertFalse(start.findViewById(R.id.continueButton).isEnabled());
        prefs("game_settings").edit().putInt("opponent_count", 1).commit();
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.continueButton).performClick();
        idle(1000);
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        // The continued game: both pieces on field 1 with 19950, and the user's turn goes on.
        open(1, 20000, false);
        assertEquals(19950, game.players.get(0).getCash());
        assertEquals(1, field(game.players.get(0)));
        assertEquals(computerName, ((OpponentPlayer) game.players.get(1)).getName());
        assertEquals(1, field(game.players.get(1)));
        assertEquals(View.GONE, activity.findViewById(R.id.startButton).getVisibility());
        assertTrue(game.userDice.isShuffling());
        controller.pause().stop().destroy();

        // A new game over the saved one asks first; yes drops the save.
        start.findViewById(R.id.newGameButton).performClick();
        idle(1000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(prefs("saved_game").contains("saved1"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(prefs("saved_game").contains("saved1"));
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSaveWithoutPlayersLeavesTheLoadingScreenForTheStartScreen() {
        prefs("saved_game").edit().putString("saved1", "{\"ig\":true,\"spn\":0,\"cpn\":0,\"pd\":[]}").commit();
        open(1, 20000, false);
        assertNull(game);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bothBoardDisplaysPlaceThePieces() {
        // Scrolling board: both pieces in the view of field 0, then the user's in the view of field 3.
        open(1, 20000, false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recyclerViewFrame).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tableView).getVisibility());
        userStartsAndComputerThrowsOne();
        click(R.id.startButton);
        GameBoardFieldView start = fieldView(userPiece(activity.findViewById(R.id.recyclerViewFrame)));
        assertEquals(0, start.getCurrentField().id);
        assertEquals(2, start.getPieceCount());
        throwDice(3);
        assertEquals(3, fieldView(userPiece(activity.findViewById(R.id.recyclerViewFrame))).getCurrentField().id);
        controller.pause().stop().destroy();

        // Full table (two opponents, saved apart): three pieces on it, the user's moves with a 3, and the
        // enlarged field shows field 3.
        open(2, 20000, true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tableView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerViewFrame).getVisibility());
        userStartsAndComputerThrowsOne();
        click(R.id.startButton);
        ViewGroup table = activity.findViewById(R.id.tableView);
        int pieces = 0;
        for (int i = 0; i < table.getChildCount(); i++) if (table.getChildAt(i) instanceof Piece) pieces++;
        assertEquals(3, pieces);
        // Start is the bottom right field of the 14 along the bottom, field 3 the fourth from the right.
        View image = activity.findViewById(R.id.tableImage);
        float fieldWidth = image.getWidth() / 14f;
        Piece piece = userPiece(table);
        float startY = piece.getTranslationY();
        assertEquals(image.getLeft() + 13 * fieldWidth, piece.getTranslationX(), 1f);
        throwDice(3);
        assertEquals(image.getLeft() + 10 * fieldWidth, piece.getTranslationX(), 1f);
        assertEquals(startY, piece.getTranslationY(), 0f);
        ViewGroup shownField = activity.findViewById(R.id.shownFieldView);
        assertEquals(3, ((GameBoardFieldView) shownField.getChildAt(0)).getCurrentField().id);
    }

    /** The user's piece among the views under the given one. */
    Piece userPiece(View view) {
        if (view instanceof Piece && ((Piece) view).getType() == game.players.get(0).getPieceType()) return (Piece) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Piece piece = userPiece(((ViewGroup) view).getChildAt(i));
                if (piece != null) return piece;
            }
        return null;
    }

    static GameBoardFieldView fieldView(View view) {
        while (!(view instanceof GameBoardFieldView)) view = (View) view.getParent();
        return (GameBoardFieldView) view;
    }
}
