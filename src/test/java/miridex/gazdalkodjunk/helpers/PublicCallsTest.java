/*
 * Calls two app entry points directly under Robolectric. A LeaderboardDialog is shown on
 * MainActivity's dialog frame and checked for row order, "..." separators and closing through its
 * back button. ClearHelper.clearResults runs against the in-memory database, and the test then
 * reads back which result, game-room and waiting-room keys remain. Both tests advance the main
 * looper by hand, because animations and database callbacks are delivered there.
 */
package miridex.gazdalkodjunk.helpers;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import miridex.gazdalkodjunk.MainActivity;
import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.common_views.CustomDialogFrame;
import miridex.gazdalkodjunk.common_views.LeaderboardDialog;
import miridex.gazdalkodjunk.common_views.LeaderboardDialog.LeaderboardDataItem;
import miridex.gazdalkodjunk.common_views.LeaderboardItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 20: the public calls no screen makes, LeaderboardDialog (on a game screen's dialog frame) and
 * ClearHelper.clearResults (on the in-memory database).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class PublicCallsTest {

    @Test
    public void leaderboardShowsEntriesByPointsAndBackClosesIt() {
        // setup() runs the activity through create, start and resume, so the layout holding
        // dialogFrame already exists.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CardView card = activity.findViewById(R.id.dialogFrame);
        // The frame wraps the activity's own card, so the dialog's title, rows and buttons are
        // found later through activity.findViewById.
        CustomDialogFrame frame = new CustomDialogFrame(activity, card, false);
        // A one-element array lets the anonymous listener record that it was called.
        final boolean[] closed = {false};
        LeaderboardDialog leaderboard = new LeaderboardDialog(frame, new LeaderboardDialog.LeaderboardCloseListener() {
            @Override
            public void onLeaderboardClosed() {
                closed[0] = true;
            }
        });
        // The top ten (given out of order) and the user far below them.
        ArrayList<LeaderboardDataItem> items = new ArrayList<>();
        // Rank r gets the name "P" + r and 10000 - 100 * r points, so rank 1 has 9900 and rank 10
        // has 9000. Points fall as rank rises, and giving them shuffled checks that the dialog
        // orders them itself.
        for (int rank : new int[]{3, 1, 10, 2, 5, 4, 7, 6, 9, 8})
            items.add(new LeaderboardDataItem("P" + rank, 10000 - rank * 100, rank, false));
        // The user's entry is inserted first with rank 57. The expected rows place it after the
        // ten, with a "..." row on each side.
        items.add(0, new LeaderboardDataItem("Bela", 1200, 57, true));
        leaderboard.show(items);

        ViewGroup rows = activity.findViewById(R.id.leaderboardItemsLayout);
        ArrayList<String> shown = new ArrayList<>();
        // Each row is either a LeaderboardItem, read through its name field, or a plain TextView
        // used as a "..." separator.
        for (int i = 0; i < rows.getChildCount(); i++)
            shown.add(rows.getChildAt(i) instanceof LeaderboardItem
                    ? ((TextView) rows.getChildAt(i).findViewById(R.id.leaderboardName)).getText().toString()
                    : ((TextView) rows.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("P1", "P2", "P3", "P4", "P5", "P6", "P7", "P8", "P9", "P10", "...", "Bela", "..."), shown);
        // Index 11 is the user's row: ten entries, one separator, then Bela. Its rank is shown
        // with a trailing dot.
        assertEquals("57.", ((TextView) rows.getChildAt(11).findViewById(R.id.leaderboardRank)).getText().toString());
        assertEquals("RANGLISTA", ((TextView) activity.findViewById(R.id.dialogTitle)).getText().toString());
        assertTrue(frame.isDialogOpen());

        // The back button is the first child of the dialog's button line.
        TextView back = (TextView) ((ViewGroup) activity.findViewById(R.id.dialogButtonLine)).getChildAt(0);
        assertEquals("VISSZA", back.getText().toString());
        back.performClick();
        // One second of looper time lets the close animation and the listener run before the
        // frame's state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(closed[0]);
        assertFalse(frame.isDialogOpen());
        // Closing leaves the card INVISIBLE, not GONE, so it keeps its space in the layout.
        assertEquals(View.INVISIBLE, card.getVisibility());
    }

    @Test
    public void clearResultsRemovesStaleResultsAndRooms() {
        // Timestamps are set relative to now. The expected survivors place the game-room cutoff
        // between one and three hours of age, and the waiting-room cutoff between half an hour and
        // two hours.
        long now = System.currentTimeMillis(), hour = 3600 * 1000L;
        DatabaseReference db = FirebaseDatabase.getInstance().getReference();
        // The survivors, played and top, show that 1500 and exactly 1000000 points are kept, while
        // 1000 and 1000001 are removed.
        for (Object[] result : new Object[][]{{"first", 1000}, {"cheat", 1000001}, {"top", 1000000}, {"played", 1500}})
            db.child("results").child((String) result[0]).setValue(map("name", "Bela", "points", result[1]));

        // This two-player map is shared by several rooms.
        Map<String, Object> two = map("u1", "Bela", "u2", "Anna");
        db.child("game_rooms").child("fresh").setValue(map("players", two, "seed", 7, "timestamp", now - hour));
        db.child("game_rooms").child("old").setValue(map("players", two, "seed", 7, "timestamp", now - 3 * hour));
        // The rooms "alone" (one player) and "unseeded" (no seed) are both fresh, yet the expected
        // result keeps only "fresh".
        db.child("game_rooms").child("alone").setValue(map("players", map("u1", "Bela"), "seed", 7, "timestamp", now));
        db.child("game_rooms").child("unseeded").setValue(map("players", two, "timestamp", now));

        DatabaseReference rooms = db.child("waiting_rooms_private_v7");
        // Only "open" (recent, with a count) and "startedFull" are expected to stay. "started" has
        // no count, "old" is two hours old, and "leftover" has neither a count nor a timestamp.
        rooms.child("open").setValue(map("count", 2, "players", map("u1", "Bela"), "timestamp", now - hour / 2));
        rooms.child("old").setValue(map("count", 2, "players", map("u1", "Bela"), "timestamp", now - 2 * hour));
        rooms.child("started").setValue(map("players", two, "room_id", "u1", "timestamp", now));
        rooms.child("startedFull").setValue(map("count", 2, "players", two, "room_id", "u1", "timestamp", now));
        rooms.child("leftover").setValue(map("players", map("u1", "Bela"), "requests", map("u3", "Cili")));

        // idle() runs all queued main-looper work, including the database callbacks the clearing
        // goes through, before the reads below.
        ClearHelper.clearResults();
        shadowOf(Looper.getMainLooper()).idle();

        // Snapshot children come in key order, which is why each expected list is alphabetical.
        assertEquals(Arrays.asList("played", "top"), keys(db, "results"));
        assertEquals(Arrays.asList("fresh"), keys(db, "game_rooms"));
        assertEquals(Arrays.asList("open", "startedFull"), keys(db, "waiting_rooms_private_v7"));
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        // pairs must have even length: each key at an even index is followed by its value.
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    /** The child keys now stored below path, read as a client would. */
    private static ArrayList<String> keys(DatabaseReference db, String path) {
        // The listener fills this list, and the caller sees the keys only after the looper has
        // been idled below.
        final ArrayList<String> keys = new ArrayList<>();
        db.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) keys.add(child.getKey());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling delivers the single-value event. If it has not arrived by then, the returned list
        // is empty.
        shadowOf(Looper.getMainLooper()).idle();
        return keys;
    }
}
