/*
 * Deletes stale rooms from the room list that the listened snapshot holds. Removal goes through
 * root/snapshotKey/roomKey, so the path matches only when the listened node sits directly under
 * the database root.
 */
package miridex.gazdalkodjunk.waiting_rooms.util;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Collects inactive rooms from the database.
 */
public class RoomCleaner implements ValueEventListener {

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        if (reference == null) {
            return;
        }
        long timeNow = System.currentTimeMillis();
        for (DataSnapshot entry : snapshot.getChildren()) {
            // A room is removed if its timestamp is older than 60 × 60 × 1000 = 3,600,000 ms, or
            // if it has no players child. A room with players and no timestamp is kept.
            if ((entry.child(WaitingRoomConstants.ROOM_TIMESTAMP).exists() &&
                    entry.child(WaitingRoomConstants.ROOM_TIMESTAMP).getValue(Long.class) < (timeNow - (1000 * 60 * 60))) || // older than 60 min
                    !entry.child(WaitingRoomConstants.PLAYERS).exists())
            {
                reference.child(snapshot.getKey()).child(entry.getKey()).removeValue();
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }
}
