/*
 * Drives OnlineActivity against a room written straight into the in-memory database, with a second
 * client simulated by writing steps, chat messages and ready flags under its own key. startGame
 * signs in anonymously, writes the room, piece types and waiting-room link, opens the activity,
 * and sets both ready flags before returning the running manager. The tests then push opponent
 * steps and check the board, cash, points and what the app writes back. Each database write is
 * followed by idling the main looper, so the app's listeners fire before the asserts.
 */
package miridex.gazdalkodjunk.online;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.GameBoard;
import miridex.gazdalkodjunk.online.OnlineConnectionConstants.GameStep;
import miridex.gazdalkodjunk.single.OpponentPlayer;
import miridex.gazdalkodjunk.single.Player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static miridex.gazdalkodjunk.TestDatabase.findText;
import static miridex.gazdalkodjunk.TestDatabase.idle;
import static miridex.gazdalkodjunk.TestDatabase.read;

/**
 * Job 14 (a full room opens the game screen) and job 18 (the online game): the app plays against a second client
 * that writes into the in-memory database what another device's app would write.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineGameTest {
    /** Sorts before any uid, so the second client moves first. */
    static final String OPPONENT = "-second-device";

    /**
     * startGame sets this from the anonymous sign-in. It also names the room and keys the user's
     * own entries.
     */
    String uid;
    DatabaseReference db = FirebaseDatabase.getInstance().getReference();
    /**
     * The room node game_rooms_v2/uid, under which players, piece types, steps, chat and ready
     * flags are kept.
     */
    DatabaseReference room;
    ActivityController<OnlineActivity> controller;
    OnlineActivity activity;

    @Test
    public void twoPlayersPlayAnOnlineGame() {
        OnlineGameManager gameManager = startGame();

        // The opponent's steps: a throw of 1 moves its piece to field 1, which costs 50.
        OpponentPlayer opponent = gameManager.autoPlayerHashMap.get(OPPONENT);
        // Each client's steps are pushed under its own key in steps_v2. push() creates keys that
        // sort by creation time, so START_SHUFFLE is read before SHUFFLE.
        DatabaseReference opponentSteps = room.child("steps_v2").child(OPPONENT);
        opponentSteps.push().setValue(GameStep.START_SHUFFLE.getOrdinalAsString());
        // A SHUFFLE step is the step's ordinal string, a colon, then the thrown number. 20000 - 50
        // gives the 19950 checked below.
        opponentSteps.push().setValue(GameStep.SHUFFLE.getOrdinalAsString() + ":1");
        idle(0);
        assertEquals(1, opponent.getMyView().getLastKnownPosition());
        assertEquals(19950, opponent.getCash());

        // Chat both ways.
        HashMap<String, Object> message = new HashMap<>();
        message.put("name", "Bela");
        message.put("message", "Szia");
        // A message from the other client shows the unread marker until the mailbox is opened.
        room.child("chat").push().setValue(message);
        idle(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chat_message_noti).getVisibility());
        // Opening the mailbox, typing and sending writes the user's message under chat with the
        // username Anna set in startGame.
        activity.findViewById(R.id.mailbox).performClick();
        ((EditText) activity.findViewById(R.id.chatMessageEditText)).setText("Hello");
        activity.findViewById(R.id.sendChatMessageButton).performClick();
        // A second of looper time lets the send complete and the listener add both rows.
        idle(1000);
        ViewGroup messages = activity.findViewById(R.id.chatMessagesLayout);
        // Rows follow chat order: the opponent's earlier message first, then the user's.
        assertEquals("Bela: Szia", ((TextView) messages.getChildAt(0)).getText().toString());
        assertEquals("Anna: Hello", ((TextView) messages.getChildAt(1)).getText().toString());
        ArrayList<Object> sent = new ArrayList<>();
        for (DataSnapshot child : read(room.child("chat")).getChildren()) sent.add(child.getValue());
        HashMap<String, Object> userMessage = new HashMap<>();
        userMessage.put("name", "Anna");
        userMessage.put("message", "Hello");
        // Read back through the database, the user's message is a map of name and message, so it
        // is compared as one.
        assertTrue(sent.contains(userMessage));
        activity.findViewById(R.id.exitChatIcon).performClick();

        // The user's turn: the throw (a 5, an empty field) is written as a step.
        opponentSteps.push().setValue(GameStep.NEXT_PLAYER.getOrdinalAsString());
        idle(3000);
        // setNumberToGive fixes the next throw, so the step written to the database can be
        // predicted.
        gameManager.userDice.setNumberToGive(5);
        activity.findViewById(R.id.user_dice_view).performClick();
        idle(0);
        ArrayList<Object> userSteps = new ArrayList<>();
        // The user's steps are read from steps_v2 under the user's uid, the same layout the
        // opponent's steps use.
        for (DataSnapshot child : read(room.child("steps_v2").child(uid)).getChildren()) userSteps.add(child.getValue());
        assertTrue(userSteps.contains(GameStep.SHUFFLE.getOrdinalAsString() + ":5"));

        // Then the opponent does nothing: it is removed, shown leaving, and the user plays on against the computer.
        idle(OnlineConnectionHandler.IDLE_OPPONENT_TIMEOUT + 10000);
        assertFalse(read(room.child("players").child(OPPONENT)).exists());
        assertFalse(opponent.isActive());
        // The removed opponent's piece is drawn at half opacity.
        assertEquals(0.5f, opponent.getMyView().getAlpha(), 0);
        // The button is found by its text in the dialog frame; pressing it hands the game to
        // autoplayGameManager.
        findText(activity.findViewById(R.id.dialogFrame), "GÉPI JÁTÉK").performClick();
        idle(3000);
        Player user = activity.autoplayGameManager.getCurrentPlayer();
        assertTrue(user.isUser());
        // The board adapter is reached through the RecyclerView that is the first child of
        // recyclerViewFrame. The user keeps field 5 from the online game.
        GameBoard board = (GameBoard) ((RecyclerView) ((ViewGroup) activity.findViewById(R.id.recyclerViewFrame)).getChildAt(0)).getAdapter();
        assertEquals(5, board.getCurrentFieldNumOfPlayer(user));
        activity.findViewById(R.id.user_dice_view).performClick();
        idle(5000);
        // No number is fixed for this throw, so only a change of field is checked.
        assertNotEquals(5, board.getCurrentFieldNumOfPlayer(user));

        // Leaving removes the user's own entry.
        controller.pause().stop().destroy();
        // Destroying the activity removes the user's player entry, and idling lets that write
        // finish.
        idle(0);
        assertFalse(read(room.child("players").child(uid)).exists());
    }

    /** Opens the game screen on a room written as the waiting rooms write it; both players get ready. */
    private OnlineGameManager startGame() {
        // Sign-in completes on the looper, so getCurrentUser is read only after idling.
        FirebaseAuth.getInstance().signInAnonymously();
        idle(0);
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("game_settings", 0).edit().putString("username", "Anna").commit();
        // The room is keyed by the user's uid, which is also passed as the room_id extra below.
        room = db.child("game_rooms_v2").child(uid);
        HashMap<String, Object> players = new HashMap<>();
        players.put(uid, "Anna");
        players.put(OPPONENT, "Bela");
        HashMap<String, Object> game = new HashMap<>();
        game.put("players", players);
        game.put("waiting_room_id", "w1");
        game.put("room_type", 0);
        game.put("timestamp", System.currentTimeMillis());
        room.setValue(game);
        room.child("piece_type").child(uid).setValue(0);
        room.child("piece_type").child(OPPONENT).setValue(0);
        // The waiting room points at this room. Opening the game screen is expected to delete it,
        // as the assert after setup checks.
        db.child("waiting_rooms_v7").child("w1").child("room_id").setValue(uid);

        controller = Robolectric.buildActivity(OnlineActivity.class,
                new Intent(app, OnlineActivity.class).putExtra("room_id", uid)).setup();
        activity = controller.get();
        idle(0);
        assertFalse(read(db.child("waiting_rooms_v7").child("w1")).exists());

        // The start button sends the user's ready flag and shows the waiting layout until every
        // player is ready.
        activity.findViewById(R.id.startButton).performClick();
        idle(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.waitingLayout).getVisibility());
        // Every player has an entry, but the opponent's is not true: no start yet.
        room.child("ready").child(OPPONENT).setValue(false);
        idle(0);
        assertFalse(activity.gameManager.inGame);
        // Only once every entry is true does the manager set inGame and hide the waiting layout.
        room.child("ready").child(OPPONENT).setValue(true);
        idle(0);
        assertTrue(activity.gameManager.inGame);
        assertEquals(View.GONE, activity.findViewById(R.id.waitingLayout).getVisibility());
        return activity.gameManager;
    }

    @Test
    public void theOpponentOutOfMoneyEndsTheGameWonByTheUser() {
        OnlineGameManager gameManager = startGame();
        DatabaseReference opponentSteps = room.child("steps_v2").child(OPPONENT);
        opponentSteps.push().setValue(GameStep.START_SHUFFLE.getOrdinalAsString());
        // MONEY_END_EXIT leaves the user as the only player, so the game ends as a win.
        opponentSteps.push().setValue(GameStep.MONEY_END_EXIT.getOrdinalAsString());
        idle(0);
        Context app = RuntimeEnvironment.getApplication();
        // The stored user_points are 1000 plus getPointsFromPlayers(), and one game is counted in
        // online_prefs.
        assertEquals(1000 + gameManager.getPointsFromPlayers(), app.getSharedPreferences("game_settings", 0).getInt("user_points", 0));
        assertEquals(1, app.getSharedPreferences("online_prefs", 0).getInt("games_played", 0));
        // Ending the game also removes the user's ready flag from the room.
        assertFalse(read(room.child("ready").child(uid)).exists());
        controller.pause().stop().destroy();
    }
}
