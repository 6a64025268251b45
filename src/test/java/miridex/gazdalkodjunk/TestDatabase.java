/*
 * Helpers for Robolectric tests. idle advances the main looper's clock so that posted and delayed
 * work runs. read turns the database's single-value callback into a direct return by registering
 * the listener and then idling. findText searches a view tree depth first for the TextView that
 * shows a given text.
 */
package miridex.gazdalkodjunk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the online tests share: running the main looper, reading the in-memory database as a client would, and
 * finding a text on the screen.
 */
public class TestDatabase {
    public static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static DataSnapshot read(DatabaseReference ref) {
        // A one-element array lets the anonymous listener store the snapshot, because a captured
        // local must be effectively final.
        final DataSnapshot[] result = new DataSnapshot[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling for zero time runs only the work already due on the main looper. If the callback
        // has not arrived by then, the result is null.
        idle(0);
        return result[0];
    }

    public static TextView findText(View view, String text) {
        // The match compares content, so any CharSequence with the same characters counts. A view
        // is checked before its children, so the first match in preorder wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
