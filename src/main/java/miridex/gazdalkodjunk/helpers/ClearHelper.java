/*
 * Removes stale entries from three Firebase Realtime Database nodes: results, game_rooms and
 * waiting_rooms_private_v7. Each node is read once through a single-value listener, and
 * onDataChange calls removeValue for every child that matches that node's rule. All three reads
 * start without waiting for one another, so their deletions can arrive in any order. The two room
 * checks use the same time snapshot, taken before either room read begins.
 */
package miridex.gazdalkodjunk.helpers;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class ClearHelper {
    public static void clearResults() {
        final ValueEventListener resultsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot grp) {
                Log.d("DEBUG", " child num: " + grp.getChildrenCount());
                final DatabaseReference mFirebaseReference = FirebaseDatabase.getInstance().getReference().child("results");
                for (DataSnapshot item : grp.getChildren()) {
                    // Deletes results whose points are exactly 1000 or above 1,000,000.
                    if (item.child("points").getValue(Integer.class) == 1000 || item.child("points").getValue(Integer.class) > 1000000) {
                        mFirebaseReference.child(item.getKey()).removeValue();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Getting the data failed, log a message
                Log.w("DEBUG", "loadPost:onCancelled", databaseError.toException());
            }
        };
        FirebaseDatabase.getInstance().getReference().child("results").addListenerForSingleValueEvent(resultsListener);
        // Taken once, so both room checks measure age against the same moment, however late their
        // callbacks arrive.
        final long time = System.currentTimeMillis();
        final ValueEventListener gameRoomsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot grp) {
                Log.d("DEBUG", " child num: " + grp.getChildrenCount());
                final DatabaseReference mFirebaseReference = FirebaseDatabase.getInstance().getReference().child("game_rooms");
                for (DataSnapshot item : grp.getChildren()) {
                    // Keep only complete rooms with more than one player, younger than two hours
                    if (!(item.child("timestamp").exists() &&
                            item.child("seed").exists() &&
                            item.child("players").getChildrenCount() != 1L &&
                            item.child("timestamp").getValue(Long.class) >= time - 2 * 3600 * 1000L)) {
                        // The age limit is 2 * 3600 * 1000 = 7,200,000 ms; a room stamped three
                        // hours before time fails the check and is removed, as is a room with
                        // exactly one player.
                        mFirebaseReference.child(item.getKey()).removeValue();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Getting the data failed, log a message
                Log.w("DEBUG", "loadPost:onCancelled", databaseError.toException());
            }
        };

        FirebaseDatabase.getInstance().getReference().child("game_rooms").addListenerForSingleValueEvent(gameRoomsListener);
        final ValueEventListener waitingRoomsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot grp) {

                for (DataSnapshot item : grp.getChildren()) {
                    // A waiting room is removed if its timestamp is more than 3,600,000 ms (one
                    // hour) older than time, if it has room_id and at most 3 children, or if it
                    // has at most 2 children. For example, a fresh entry with only room_id and two
                    // other children is removed.
                    if ((item.child("timestamp").exists() && item.child("timestamp").getValue(Long.class) < time - 3600 * 1000L) ||
                            (item.child("room_id").exists() && item.getChildrenCount() <= 3) ||
                            item.getChildrenCount() <= 2) {
                        FirebaseDatabase.getInstance().getReference().child("waiting_rooms_private_v7").child(item.getKey()).removeValue();
                    }
                }
            }

            // Unlike the other two reads, a failed read here is not logged.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        FirebaseDatabase.getInstance().getReference().child("waiting_rooms_private_v7").addListenerForSingleValueEvent(waitingRoomsListener);
    }
}
