/*
 * Static helpers that delete stale game rooms and the waiting-room entry tied to a game. Each
 * reads its node once and removes children based on what it finds.
 */
package miridex.gazdalkodjunk.online;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import miridex.gazdalkodjunk.waiting_rooms.rooms.OnlineRoomManager;

public class RoomCleaner {
    /**
     * Two hours in milliseconds, which is 7,200,000 and fits in an int.
     */
    static final int two_hours = 1000*60*60*2;

    public static void clearRooms() {
        final DatabaseReference gameRoomsRef = FirebaseDatabase.getInstance().getReference().child("game_rooms_v2");

        gameRoomsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(gameRoomsRef == null) {
                    return;
                }

                Long currentTime = System.currentTimeMillis();
                for(DataSnapshot child : dataSnapshot.getChildren()) {
                    // A room is deleted if it has no timestamp, if its timestamp is more than two
                    // hours old, or if it has fewer than 2 players. For example, with a current
                    // time of 10,000,000, a timestamp of 2,000,000 is below 2,800,000, so the room
                    // is removed.
                    if(!child.child("timestamp").exists() || child.child("timestamp").getValue(Long.class) < currentTime-two_hours
                    || child.child("players").getChildrenCount() < 2) {
                        gameRoomsRef.child(child.getKey()).removeValue();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * The game node's room_type ordinal selects the public, hidden or private waiting-room list,
     * and waiting_room_id names the entry to delete there. If either child is missing or null,
     * nothing happens. An exception, such as an ordinal outside RoomType.values(), is caught and
     * logged.
     */
    public static void removeEmptyWaitingRoom(DatabaseReference dataRef){
        dataRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    if(snapshot.hasChild("room_type") && snapshot.hasChild("waiting_room_id")){
                        Integer typeIndex = snapshot.child("room_type").getValue(Integer.class);
                        if(typeIndex == null) {
                            return;
                        }

                        DatabaseReference dbRef;
                        OnlineRoomManager.RoomType type = OnlineRoomManager.RoomType.values()[typeIndex];
                        switch (type) {
                            case PUBLIC:
                                dbRef = FirebaseDatabase.getInstance().getReference().child("waiting_rooms_v7");
                                break;
                            case HIDDEN:
                                dbRef = FirebaseDatabase.getInstance().getReference().child("waiting_rooms_hidden_v7");
                                break;
                            default:
                                dbRef = FirebaseDatabase.getInstance().getReference().child("waiting_rooms_private_v7");
                        }

                        String id = snapshot.child("waiting_room_id").getValue(String.class);

                        if(id == null) {
                            return;
                        }

                        dbRef.child(id).removeValue();
                    }
                } catch (Exception ex) {
                    Log.d("DEBUG", "error: "+ex.getMessage());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
