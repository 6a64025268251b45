/*
 * Removes abandoned entries from the online-players node each time a snapshot is delivered,
 * walking every child of that snapshot. The delete path is built from the PLAYERS_ONLINE constant,
 * not from the snapshot's own key. Children of whatever node it listens to are therefore removed
 * under online players.
 */
package miridex.gazdalkodjunk.waiting_rooms.util;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Collects inactive players from database.
 */
public class PlayerCleaner implements ValueEventListener {

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        DatabaseReference reference = FirebaseDatabase.getInstance()
                .getReference().child(WaitingRoomConstants.PLAYERS_ONLINE);
        if (reference == null) {
            return;
        }
        long timeNow = System.currentTimeMillis();
        for (DataSnapshot entry : snapshot.getChildren()) {
            // An entry goes when it lacks an active child, lacks a username, or has a timestamp
            // older than 3,600,000 ms. Example: at now = 10,000,000, a timestamp of 6,000,000 is
            // below 6,400,000 and the entry is removed. An entry with both children and no
            // timestamp stays.
            if (!entry.child(WaitingRoomConstants.ACTIVE).exists() ||
                    !entry.child("username").exists() ||
                    (entry.child(WaitingRoomConstants.ROOM_TIMESTAMP).exists() &&
                            entry.child(WaitingRoomConstants.ROOM_TIMESTAMP)
                                    .getValue(Long.class) < timeNow - 1000 * 60 * 60)) { // older than 60 min
                Log.d("DEBUG", "Removing player");
                reference.child(entry.getKey()).removeValue();
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {

    }
}
