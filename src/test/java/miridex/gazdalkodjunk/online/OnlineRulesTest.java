/*
 * Checks the online game's rules under Robolectric against a Firebase database: how the step wire
 * format is parsed, when shared rules take effect, the name filter, and how the cleaners prune
 * entries by age. startGame writes a two-player room keyed by the signed-in uid, opens
 * OnlineActivity on it, presses start and marks the opponent ready. Tests then push step strings
 * under steps_v2/<player> and call idle so the queued listeners deliver them. After each test the
 * static starting cash is reset.
 */
package miridex.gazdalkodjunk.online;

import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.online.OnlineConnectionConstants.GameStep;
import miridex.gazdalkodjunk.online.moderation.Moderator;
import miridex.gazdalkodjunk.single.OpponentPlayer;
import miridex.gazdalkodjunk.single.Player;
import miridex.gazdalkodjunk.waiting_rooms.util.PlayerCleaner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the online jobs rest on: the step wire format, the agreement on shared rules, the name filter and the
 * age rules of the cleaners.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineRulesTest {
    /** Sorts before any uid, so the opponent moves first. */
    static final String OPPONENT = "-opponent";

    /**
     * Root reference shared by all tests; room and uid are set only in startGame and stay null in
     * the cleaner and filter tests.
     */
    DatabaseReference db = FirebaseDatabase.getInstance().getReference();
    DatabaseReference room;
    String uid;

    /** The starting cash is static and outlives a test in the same sandbox. */
    @After
    public void resetStartingCash() {
        Player.STARTING_CASH = 20000;
    }

    @Test
    public void stepsAreParsedFromTheWireFormatAndMalformedOnesDropped() {
        OnlineGameManager gameManager = startGame(new HashMap<String, Object>());
        OpponentPlayer opponent = gameManager.autoPlayerHashMap.get(OPPONENT);
        // Each push appends one step string to the opponent's queue in push order.
        DatabaseReference steps = room.child("steps_v2").child(OPPONENT);
        steps.push().setValue(GameStep.START_SHUFFLE.getOrdinalAsString());
        // An index past the steps, no number, a throw without its value, an item that does not exist.
        steps.push().setValue(String.valueOf(GameStep.values().length));
        steps.push().setValue("x");
        // A SHUFFLE without ":value" is the throw that lacks its value.
        steps.push().setValue(GameStep.SHUFFLE.getOrdinalAsString());
        // Item 99 stands for an item that does not exist.
        steps.push().setValue(GameStep.BUY_ITEM.getOrdinalAsString() + ":99");
        // A zero-length idle runs only the tasks already queued on the main looper, which delivers
        // the pushed steps to the game's listeners.
        idle(0);
        // None of the malformed steps moved the opponent or charged it. Cash stays 20000 because
        // only the user wrote a starting amount of 100000, so there was no agreed amount.
        assertEquals(0, opponent.getMyView().getLastKnownPosition());
        assertEquals(20000, opponent.getCash());
        // "ordinal:value"; anything after the value is ignored.
        steps.push().setValue(GameStep.SHUFFLE.getOrdinalAsString() + ":5:1");
        // "5:1" is read as ordinal SHUFFLE with value 5, so the piece lands on field 5 and the
        // trailing ":1" has no effect.
        idle(0);
        assertEquals(5, opponent.getMyView().getLastKnownPosition());
    }

    @Test
    public void anOpponentOutOfMoneyPlaysTheNextGame() {
        // The third player is written ready with a name and piece type, so play can go on after
        // the opponent drops out.
        HashMap<String, Object> third = new HashMap<>();
        third.put("players/-third", "Cili");
        third.put("piece_type/-third", 2);
        third.put("ready/-third", true);
        OnlineGameManager gameManager = startGame(third);
        OpponentPlayer opponent = gameManager.autoPlayerHashMap.get(OPPONENT);
        // The opponent goes broke while Cili plays on and then wins.
        room.child("steps_v2").child(OPPONENT).push().setValue(GameStep.START_SHUFFLE.getOrdinalAsString());
        // MONEY_END_EXIT must follow START_SHUFFLE; it takes the opponent out of play.
        room.child("steps_v2").child(OPPONENT).push().setValue(GameStep.MONEY_END_EXIT.getOrdinalAsString());
        idle(0);
        assertFalse(opponent.isActive());
        room.child("steps_v2").child("-third").push().setValue(GameStep.START_SHUFFLE.getOrdinalAsString());
        room.child("steps_v2").child("-third").push().setValue(GameStep.WON.getOrdinalAsString());
        idle(0);
        // A WON step from the remaining player ends the game.
        assertFalse(gameManager.inGame);
        // restartGame brings the broke opponent back, so it plays the next game.
        gameManager.restartGame();
        assertTrue(opponent.isActive());
    }

    @Test
    public void sharedRulesApplyOnlyWhenEveryPlayerAgrees() {
        HashMap<String, Object> rules = new HashMap<>();
        // The opponent's starting_money and can_throw_again match what startGame writes for the
        // user. buy_house_rule is written only by the opponent, and the assertFalse below shows it
        // is not applied.
        rules.put("starting_money/" + OPPONENT, 100000);
        rules.put("can_throw_again/" + OPPONENT, true);
        rules.put("buy_house_rule/" + OPPONENT, true);
        OnlineGameManager gameManager = startGame(rules);
        // The user's entries (100000, throw again, no house rule) are written as the waiting room writes them.
        assertEquals(100000, gameManager.autoPlayerHashMap.get(OPPONENT).getCash());
        assertEquals(100000, Player.STARTING_CASH);
        assertTrue(gameManager.throwAgainAfter6);
        assertFalse(gameManager.buyHouseOnlyOnSpecialFields);

        // Different amounts: nothing is applied.
        DatabaseReference other = db.child("other_rules");
        other.child("starting_money").child("a").setValue(5000);
        other.child("starting_money").child("b").setValue(50000);
        // Built on a separate node whose two entries disagree, 5000 against 50000, so loading
        // leaves the earlier 100000 in place.
        new RuleLoader(other, 2, gameManager).load();
        idle(0);
        assertEquals(100000, gameManager.autoPlayerHashMap.get(OPPONENT).getCash());
    }

    @Test
    public void uglyWordsAreMasked() {
        // Null input gives an empty string, not null.
        assertEquals("", Moderator.removeUglyWords(null));
        assertEquals("Anna", Moderator.removeUglyWords("Anna"));
        assertEquals("***", Moderator.removeUglyWords("KURVA"));
        // Only the matched part is replaced and the prefix is kept. A match becomes three
        // asterisks whatever its length: five letters and four letters both give "***".
        assertEquals("nagy***", Moderator.removeUglyWords("nagyPÖCS"));
        // Matching also applies inside an ordinary word.
        assertEquals("w***", Moderator.removeUglyWords("where"));
    }

    @Test
    public void cleanersRemoveStaleEntriesByAge() {
        long now = System.currentTimeMillis();
        // Milliseconds, so ages below are offsets from now.
        long minute = 60 * 1000;
        // Waiting rooms: an hour at most, and only with players.
        DatabaseReference rooms = db.child("waiting_rooms_v7");
        // At 50 minutes this room is kept; at 70 minutes "old" is removed. "noTime" is kept
        // despite lacking a timestamp, and "empty" is removed because it has no players.
        rooms.child("fresh").updateChildren(entry(now - 50 * minute, "players/a", "A"));
        rooms.child("noTime").updateChildren(entry(null, "players/a", "A"));
        rooms.child("old").updateChildren(entry(now - 70 * minute, "players/a", "A"));
        rooms.child("empty").updateChildren(entry(now, "count", 2));
        // Fully qualified because the unqualified RoomCleaner used further down is a different
        // class, from this package.
        rooms.addListenerForSingleValueEvent(new miridex.gazdalkodjunk.waiting_rooms.util.RoomCleaner());
        // Online players: an hour at most, with both the active flag and a name.
        DatabaseReference players = db.child("players_online_v4_test");
        HashMap<String, Object> fresh = entry(now - 50 * minute, "username", "A");
        fresh.put("active", true);
        players.child("fresh").updateChildren(fresh);
        // Copies the fresh player and then moves its timestamp back 70 minutes, so only the age
        // differs.
        HashMap<String, Object> old = new HashMap<>(fresh);
        old.put("timestamp", now - 70 * minute);
        players.child("old").updateChildren(old);
        // "nameless" and "noFlag" are both fresh but each lacks one required field, so both are
        // removed.
        players.child("nameless").updateChildren(entry(now, "active", true));
        players.child("noFlag").updateChildren(entry(now, "username", "B"));
        players.addListenerForSingleValueEvent(new PlayerCleaner());
        // Game rooms: two hours at most, a timestamp and two players.
        DatabaseReference games = db.child("game_rooms_v2");
        HashMap<String, Object> game = entry(now - 100 * minute, "players/a", "A");
        game.put("players/b", "B");
        games.child("running").updateChildren(game);
        // The same map is reused after "running" is written: "old" has two players but is 130
        // minutes old, past the two-hour limit.
        game.put("timestamp", now - 130 * minute);
        games.child("old").updateChildren(game);
        // "alone" has one player and "noTime" has no timestamp; both are removed.
        games.child("alone").updateChildren(entry(now, "players/a", "A"));
        games.child("noTime").updateChildren(entry(null, "players/a", "A"));
        RoomCleaner.clearRooms();
        // One idle delivers the callbacks of all three cleaners before the reads below.
        idle(0);

        // Keys come back in the database's key order, which puts "fresh" before "noTime".
        assertEquals("[fresh, noTime]", keys(rooms));
        assertEquals("[fresh]", keys(players));
        assertEquals("[running]", keys(games));
    }

    // ---------------------------------------------------------------------------------------------------------------

    /**
     * Opens the game screen on a two-player room written as the waiting rooms write it, with the given extra
     * children, and starts the game with both players ready.
     */
    private OnlineGameManager startGame(HashMap<String, Object> extra) {
        // Anonymous sign-in completes only after the idle, and getCurrentUser is read only after
        // that.
        FirebaseAuth.getInstance().signInAnonymously();
        idle(0);
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The stored name matches the name written for the user in the room.
        RuntimeEnvironment.getApplication().getSharedPreferences("game_settings", 0).edit().putString("username", "Anna").commit();
        room = db.child("game_rooms_v2").child(uid);
        HashMap<String, Object> game = entry(System.currentTimeMillis(), "players/" + uid, "Anna");
        game.put("players/" + OPPONENT, "Bela");
        game.put("room_type", 0);
        game.put("waiting_room_id", "w1");
        game.put("piece_type/" + OPPONENT, 1);
        // Extra children are merged last, so a test can override any default entry.
        game.putAll(extra);
        // A single updateChildren writes the slash paths as nested children.
        room.updateChildren(game);
        // What WaitingRoomActivity.doBeforeStartingGame writes for a user with 100000 and throw-again in the settings.
        room.child("starting_money").child(uid).setValue(100000);
        room.child("can_throw_again").child(uid).setValue(true);
        room.child("piece_type").child(uid).setValue(0);

        OnlineActivity activity = Robolectric.buildActivity(OnlineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OnlineActivity.class).putExtra("room_id", uid)).setup().get();
        idle(0);
        // The game starts only once the user has pressed start and the opponent's ready flag has
        // arrived; the assert confirms it.
        activity.findViewById(R.id.startButton).performClick();
        room.child("ready").child(OPPONENT).setValue(true);
        idle(0);
        assertTrue(activity.gameManager.inGame);
        return activity.gameManager;
    }

    private static HashMap<String, Object> entry(Long timestamp, String key, Object value) {
        HashMap<String, Object> entry = new HashMap<>();
        // A null timestamp leaves the written entry without one, which the cleaner cases rely on.
        entry.put("timestamp", timestamp);
        entry.put(key, value);
        return entry;
    }

    private static String keys(DatabaseReference ref) {
        final StringBuilder keys = new StringBuilder();
        // The read is queued, and the idle below delivers it before returning, so the builder is
        // filled by then.
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A separator is added before every key but the first.
                for (DataSnapshot child : snapshot.getChildren()) keys.append(keys.length() == 0 ? "" : ", ").append(child.getKey());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle(0);
        return "[" + keys + "]";
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs every task due by then.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
