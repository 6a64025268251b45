package miridex.gazdalkodjunk.board_game;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.data.BoardGameData;
import miridex.gazdalkodjunk.game_elements.game_items.LuckyCardPack;
import miridex.gazdalkodjunk.game_elements.graphic_elements.House;
import miridex.gazdalkodjunk.start.StartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 12, board-game (hot seat) mode, and the rules it rests on: turn order, saving and restoring, paying
 * parts, the dice rules, the end of a game. Dice and lucky cards are set through the game's own Dice and
 * LuckyCardPack; players are seated in the order the app reads the names, and the first is chosen at random.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class BoardGameTest {
    Context app = RuntimeEnvironment.getApplication();
    SharedPreferences saved = app.getSharedPreferences("saved_game", Context.MODE_PRIVATE);
    SharedPreferences settings = app.getSharedPreferences("game_settings", Context.MODE_PRIVATE);
    ActivityController<BoardGameActivity> gameController;
    BoardGameActivity game;
    BoardGameManager manager;

    @Test
    public void twoPlayersPlayLeaveContinueAndWin() {
        settings.edit().putString("username", "Me").putInt("starting_money", 100000).commit();
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();

        // Fewer than two names: the toast, and the dialog stays for another try.
        click(start.get().findViewById(R.id.boardGameModeButton));
        AlertDialog namesDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) namesDialog.findViewById(R.id.nameEditText0)).setText("Anna");
        click(namesDialog.findViewById(R.id.startButton));
        assertEquals("Írj be legalább két nevet!", ShadowToast.getTextOfLatestToast());
        assertTrue(namesDialog.isShowing());
        ((EditText) namesDialog.findViewById(R.id.nameEditText2)).setText("Bela");
        click(namesDialog.findViewById(R.id.startButton));
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(namesDialog.isShowing());
        launch(start);
        assertEquals(View.VISIBLE, game.findViewById(R.id.startButton).getVisibility());
        BoardGamePlayer first = manager.getCurrentPlayer();
        BoardGamePlayer second = manager.players.get(1 - manager.getCurrentPlayerNum());
        assertEquals(new HashSet<>(Arrays.asList("Anna", "Bela")), new HashSet<>(Arrays.asList(first.getName(), second.getName())));
        click(game.findViewById(R.id.startButton));

        // 2 is field 2, a lucky card to field 14, where the house is built in parts.
        card(13);
        throwDice(2);
        turnCard();
        assertEquals(14, manager.getCurrentFieldOfPlayer(first));
        click(game.findViewById(R.id.startHouseBuildButton));
        assertEquals(70000, first.getCash());
        assertEquals("Részletfizetésből hátravan: 40000 Ft", text(R.id.remainingPartsView));

        // The next-player dialog hands the screen over; 1 is field 1: pay 50.
        nextPlayer(second);
        assertEquals(second.getName() + "\n\uD83D\uDCB0100000", text(R.id.userNameTextView));
        throwDice(1);
        assertEquals(99950, second.getCash());

        // Leave before the first player's turn; the start screen offers to continue.
        nextPlayerAsked(first);
        leave();
        start.restart().resume();
        click(start.get().findViewById(R.id.boardGameModeButton));
        AlertDialog continueDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Szeretnéd folytatni az előző játékot, vagy inkább újat kezdenél?",
                ((TextView) continueDialog.findViewById(android.R.id.message)).getText().toString());
        click(continueDialog.getButton(AlertDialog.BUTTON_NEUTRAL));
        launch(start);
        first = manager.getCurrentPlayer();
        assertEquals(70000, first.getCash());
        assertEquals(first.getName() + "\n\uD83D\uDCB070000", text(R.id.userNameTextView));
        assertEquals("Részletfizetésből hátravan: 40000 Ft", text(R.id.remainingPartsView));
        assertEquals(99950, manager.players.get(1 - manager.getCurrentPlayerNum()).getCash());

        // With every item and card bought (given through the player's own methods), paying the last part wins: 1 is field 15, a lucky card to the start
        // (+6000) that passes it, so a part is asked for; the whole 40000 is chosen.
        buyEverything(first);
        card(23);
        throwDice(1);
        turnCard();
        assertEquals("RÉSZLETFIZETÉS", text(R.id.dialogTitle));
        Spinner spinner = game.findViewById(R.id.partSpinner);
        assertEquals("40000 Ft", spinner.getItemAtPosition(spinner.getCount() - 1));
        spinner.setSelection(spinner.getCount() - 1);
        idle(0);
        click(dialogButton("OK"));
        idle(3000);
        assertEquals(36000, first.getCash());
        assertEquals(View.GONE, game.findViewById(R.id.remainingPartsView).getVisibility());
        assertEquals("JÁTÉK VÉGE", text(R.id.dialogTitle));
        assertEquals("Gratulálunk! Ezt a játékot te nyerted meg. Indulhat a következő?", text(R.id.gameEndTextView));
    }

    @Test
    public void turnOrderSkipsPlayersWhoAreOutOrStayOutAlsoAfterRestore() {
        open("Anna", "Bela", "Cili");
        click(game.findViewById(R.id.startButton));
        BoardGamePlayer a = manager.getCurrentPlayer(), b = after(a), c = after(b);

        // Below 0 the player is out.
        a.setCash(30);
        throwDice(1);
        assertTrue(shown(a.getName() + " nem tud fizetni, így kiesett a játékból!"));
        assertFalse(a.isActive());

        // A lucky card keeps b out of the next round; c gets a house in parts, a TV, a CSÉB and the 6-only rule.
        nextPlayer(b);
        c.onHouseBought();
        c.onItemBought(House.Place.TV);
        c.getCardItemsData().onGotCseb();
        c.setPartPayedHouseRemainingAmount(38000);
        c.setCanStepWith6Only(true);
        card(51);
        throwDice(2);
        turnCard();
        assertEquals(1, b.getStayOut());

        // Leave at the next-player dialog: the restored game goes on with c, everything kept.
        nextPlayerAsked(c);
        int seatOfA = manager.players.indexOf(a);
        leave();
        open();
        BoardGamePlayer a2 = manager.players.get(seatOfA);
        BoardGamePlayer b2 = after(a2), c2 = after(b2);
        assertEquals(c2, manager.getCurrentPlayer());
        assertEquals(Arrays.asList(a.getName(), b.getName(), c.getName(), a.getPieceType(), b.getPieceType(), c.getPieceType()),
                Arrays.asList(a2.getName(), b2.getName(), c2.getName(), a2.getPieceType(), b2.getPieceType(), c2.getPieceType()));
        assertEquals(Arrays.asList(-20, 1, 2, 0), Arrays.asList(a2.getCash(), manager.getCurrentFieldOfPlayer(a2), manager.getCurrentFieldOfPlayer(b2), manager.getCurrentFieldOfPlayer(c2)));
        assertFalse(a2.isActive());
        assertTrue(c2.getHouseData().hasBoughtHouse() && c2.getHouseData().hasAlreadyBoughtItem(House.Place.TV));
        assertFalse(c2.getHouseData().hasAlreadyBoughtItem(House.Place.RADIO));
        assertTrue(c2.getCardItemsData().hasCseb() && !c2.getCardItemsData().hasLakbizt());
        assertEquals("Részletfizetésből hátravan: 38000 Ft", text(R.id.remainingPartsView));
        // The others are shown in seat order after c.
        assertEquals(" " + a.getName() + " \uD83D\uDCB0-20", opponentName(R.id.opponent_view_two_opponents_left));
        assertEquals(" " + b.getName() + " \uD83D\uDCB020000", opponentName(R.id.opponent_view_two_opponents_right));

        // c's 5 does not move (6 only); a is skipped; b misses this round and c follows.
        throwDice(5);
        assertEquals(0, manager.getCurrentFieldOfPlayer(c2));
        assertTrue(shown("Csak 6-os dobással léphetsz tovább!"));
        nextPlayer(b2);
        idle(2000);
        assertTrue(shown("Sajnos ebben a körben kimaradsz a dobásból."));
        assertEquals(0, b2.getStayOut());
        assertEquals(2, manager.getCurrentFieldOfPlayer(b2));
        nextPlayer(c2);
    }

    @Test
    public void payingPartsOnPassingTheStart() {
        open("Anna", "Bela");
        BoardGamePlayer a = manager.getCurrentPlayer(), b = after(a);
        for (BoardGamePlayer player : manager.players) {
            player.onHouseBought();
            player.setPartPayedHouseRemainingAmount(player == a ? 40000 : 1500);
        }
        a.setCash(11500);
        click(game.findViewById(R.id.startButton));

        // 2 is field 2, a lucky card to field 39, one more throw: 2 passes the start (+4000). The most offered
        // is the cash rounded down to thousands; the first choice, 2000, is kept.
        card(25);
        throwDice(2);
        turnCard();
        throwDice(2);
        assertEquals("RÉSZLETFIZETÉS", text(R.id.dialogTitle));
        Spinner spinner = game.findViewById(R.id.partSpinner);
        assertEquals(14, spinner.getCount());
        assertEquals("15000 Ft", spinner.getItemAtPosition(13));
        click(dialogButton("OK"));
        idle(3000);
        assertEquals(38000, a.getPartPayedHouseRemainingAmount());
        assertEquals(15500 - 2000 - 50, a.getCash());

        // Below 2000 the rest is paid without asking; 2 + 38 lands on the start (+6000).
        nextPlayer(b);
        assertEquals("Részletfizetésből hátravan: 1500 Ft", text(R.id.remainingPartsView));
        card(25);
        throwDice(2);
        turnCard();
        throwDice(1);
        assertTrue(shown("Kifizetted a lakás teljes árát!"));
        assertEquals(0, b.getPartPayedHouseRemainingAmount());
        assertEquals(20000 + 6000 - 1500, b.getCash());
        assertEquals(View.GONE, game.findViewById(R.id.remainingPartsView).getVisibility());
        nextPlayerAsked(a);
    }

    @Test
    public void diceRulesThrowAgainAfter6OnlyWith6AndTheCamp() {
        settings.edit().putBoolean("can_throw_again", true).commit();
        open("Anna", "Bela");
        click(game.findViewById(R.id.startButton));
        BoardGamePlayer a = manager.getCurrentPlayer(), b = after(a);

        // a: 2 is field 2, a lucky card to field 29.
        card(11);
        throwDice(2);
        turnCard();
        assertEquals(29, manager.getCurrentFieldOfPlayer(a));

        // b may move with a 6 only: the 6 lifts the rule, moves to field 6 (-100) and, with the setting, gives
        // one more throw.
        nextPlayer(b);
        b.setCanStepWith6Only(true);
        throwDice(6);
        assertFalse(b.canStepWith6Only());
        assertEquals(19900, b.getCash());
        throwDice(1);
        assertEquals(7, manager.getCurrentFieldOfPlayer(b));
        nextPlayer(a);
        throwDice(1);
        assertEquals(30, manager.getCurrentFieldOfPlayer(a));

        // From the camp (field 30) only 1 or 6 moves on.
        nextPlayer(b);
        throwDice(5);
        nextPlayer(a);
        throwDice(3);
        assertEquals(30, manager.getCurrentFieldOfPlayer(a));
        nextPlayer(b);
        throwDice(4);
        nextPlayer(a);
        throwDice(6);
        assertEquals(36, manager.getCurrentFieldOfPlayer(a));
        throwDice(2);
        assertEquals(38, manager.getCurrentFieldOfPlayer(a));
        nextPlayer(b);
    }

    @Test
    public void aFinishedGameIsContinuedWithANewGameByTheNextPlayer() {
        open("Anna", "Bela");
        BoardGamePlayer a = manager.getCurrentPlayer(), b = after(a);
        // a owns everything, so the end of a's first step wins; the exit button leaves the game saved as ended.
        buyEverything(a);
        click(game.findViewById(R.id.startButton));
        throwDice(1);
        assertTrue(shown("Megnyerted a játékot!"));
        click(dialogButton("Kilépés"));
        assertTrue(game.isFinishing());
        gameController.pause().stop().destroy();

        open();
        assertEquals("Az előző játék véget ért. Indulhat a következő?", text(R.id.gameEndTextView));
        click(dialogButton("Új játék"));
        assertEquals(View.VISIBLE, game.findViewById(R.id.startButton).getVisibility());
        for (BoardGamePlayer player : manager.players) {
            assertEquals(20000, player.getCash());
            assertEquals(0, manager.getCurrentFieldOfPlayer(player));
            assertFalse(player.getHouseData().hasBoughtHouse() || player.getCardItemsData().hasCseb());
        }
        click(game.findViewById(R.id.startButton));
        assertEquals(b.getName(), manager.getCurrentPlayer().getName());
        assertEquals(b.getName() + "\n\uD83D\uDCB020000", text(R.id.userNameTextView));
    }

    @Test
    public void theLastPlayerOutEndsTheGameInsteadOfLookingForTheNext() throws Exception {
        open("Anna", "Bela");
        click(game.findViewById(R.id.startButton));
        BoardGamePlayer a = manager.getCurrentPlayer(), b = after(a);
        // a is out and b plays on alone; when b is out too, the game ends, saved as ended.
        a.setCash(30);
        throwDice(1);
        nextPlayer(b);
        b.setCash(30);
        throwDice(1);
        assertTrue(shown(b.getName() + " nem tud fizetni, így kiesett a játékból!"));
        assertFalse(manager.isInGame());
        assertFalse(new JSONObject(saved.getString("saved_board_game", "")).getBoolean(BoardGameData.IN_GAME));
        assertEquals("Az egyenleged 0 Ft alá csökkent, ezért sajnos kiestél a játékból. Szeretnél új játékot kezdeni?", text(R.id.gameEndTextView));
        // Nothing is left that looks for a next player, so the main thread stays free; a new game can start.
        idle(3000);
        click(dialogButton("Új játék"));
        assertEquals(View.VISIBLE, game.findViewById(R.id.startButton).getVisibility());
        assertTrue(a.isActive() && b.isActive());
    }

    @Test
    public void newGameOverASavedOneAndAnUnreadableSave() {
        // The app's own save writes "" when it fails; that counts as no game and a new one starts.
        saved.edit().putStringSet("names", new HashSet<>(Arrays.asList("Anna", "Bela"))).putString("saved_board_game", "").commit();
        settings.edit().putString("username", "Me").commit();
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        click(start.get().findViewById(R.id.boardGameModeButton));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL));
        launch(start);
        assertEquals(View.VISIBLE, game.findViewById(R.id.startButton).getVisibility());
        assertEquals(2, manager.players.size());
        leave();
        start.restart().resume();

        // A new game drops the save and offers the last names; a name over 12 letters is cut.
        click(start.get().findViewById(R.id.boardGameModeButton));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        idle(100);
        assertFalse(saved.contains("saved_board_game"));
        AlertDialog namesDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(new HashSet<>(Arrays.asList("Anna", "Bela", "")), new HashSet<>(Arrays.asList(
                ((EditText) namesDialog.findViewById(R.id.nameEditText0)).getText().toString(),
                ((EditText) namesDialog.findViewById(R.id.nameEditText1)).getText().toString(),
                ((EditText) namesDialog.findViewById(R.id.nameEditText2)).getText().toString())));
        ((EditText) namesDialog.findViewById(R.id.nameEditText3)).setText(" Kovacs Cecilia ");
        click(namesDialog.findViewById(R.id.startButton));
        assertEquals(new HashSet<>(Arrays.asList("Anna", "Bela", "Kovacs Cecil")), saved.getStringSet("names", null));
        launch(start);
        assertEquals(3, manager.players.size());
        leave();

        // A save without players cannot be restored: the loading screen closes.
        saved.edit().putString("saved_board_game", "{\"ig\":true,\"spn\":0,\"cpn\":0,\"pd\":[]}").commit();
        open();
        assertNull(manager);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(game.isFinishing());
    }

    // Starts the board game as the start screen does, with the given names (none: the saved game).
    void open(String... names) {
        if (names.length > 0)
            saved.edit().putStringSet("names", new HashSet<>(Arrays.asList(names))).commit();
        open(new Intent(app, BoardGameActivity.class));
    }

    void open(Intent intent) {
        gameController = Robolectric.buildActivity(BoardGameActivity.class, intent).setup();
        game = gameController.get();
        idle(300);
        manager = game.gameManager;
    }

    void launch(ActivityController<StartActivity> start) {
        Intent intent = shadowOf(start.get()).getNextStartedActivity();
        assertEquals(BoardGameActivity.class.getName(), intent.getComponent().getClassName());
        start.pause().stop();
        open(intent);
    }

    void leave() {
        game.onBackPressed();
        assertTrue(game.isFinishing());
        gameController.pause().stop().destroy();
    }

    BoardGamePlayer after(BoardGamePlayer player) {
        return manager.players.get((manager.players.indexOf(player) + 1) % manager.players.size());
    }

    void buyEverything(BoardGamePlayer player) {
        player.onHouseBought();
        for (House.Place place : House.Place.values())
            player.onItemBought(place);
        player.getCardItemsData().onGotCseb();
        player.getCardItemsData().onGotLakbizt();
        player.getCardItemsData().onBoughtBookvoucher();
    }

    void card(int number) {
        manager.luckyCardPack = new LuckyCardPack(new ArrayList<>(Arrays.asList(number)), false);
    }

    void throwDice(int number) {
        idle(300);
        manager.userDice.setNumberToGive(number);
        game.findViewById(R.id.user_dice_view).performClick();
        idle(2500);
    }

    // The first tap turns the card over, the second applies it.
    void turnCard() {
        game.findViewById(R.id.luckyCardView).performClick();
        idle(300);
        game.findViewById(R.id.luckyCardView).performClick();
        idle(3000);
    }

    void nextPlayerAsked(BoardGamePlayer player) {
        idle(2000);
        assertEquals(View.VISIBLE, game.findViewById(R.id.dialogFrame).getVisibility());
        assertEquals(player.getName() + " következik!", text(R.id.dialogTitle));
    }

    void nextPlayer(BoardGamePlayer player) {
        nextPlayerAsked(player);
        game.findViewById(R.id.dialogFrame).performClick();
        idle(300);
        assertEquals(player, manager.getCurrentPlayer());
    }

    boolean shown(String message) {
        ViewGroup messages = game.findViewById(R.id.messageLayout);
        for (int i = 0; i < messages.getChildCount(); i++)
            if (((TextView) messages.getChildAt(i)).getText().toString().trim().equals(message))
                return true;
        return false;
    }

    View dialogButton(String label) {
        ViewGroup buttons = game.findViewById(R.id.dialogButtonLine);
        for (int i = 0; i < buttons.getChildCount(); i++)
            if (((TextView) buttons.getChildAt(i)).getText().toString().endsWith(label))
                return buttons.getChildAt(i);
        throw new AssertionError("no button " + label);
    }

    String opponentName(int containerId) {
        return ((TextView) game.findViewById(containerId).findViewById(R.id.opponentName)).getText().toString();
    }

    String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    // Buttons answer after their press animation, the start screen's after a further 150 ms.
    static void click(View view) {
        view.performClick();
        idle(500);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
