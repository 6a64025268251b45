/*
 * Keeps the ids this user has blocked in a local list and mirrors each block in two places: under
 * the user's "blocked" node and under the blocked player's "blocked_by" node, keyed by this user's
 * id. loadBlocks refills the local list from "blocked". A separate listener on the user's own
 * "blocked_by" node reports to OnlinePlayersManager which players have blocked this user.
 * isBlocked reads only the local list, so it reflects the database once loadBlocks has finished.
 */
package miridex.gazdalkodjunk.waiting_rooms.players;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import miridex.gazdalkodjunk.waiting_rooms.util.OnlinePlayerData;

public class BlockManager {

    /**
     * This list is the only source for isBlocked, and no database read is made there.
     */
    ArrayList<String> blockedIds = new ArrayList<>();
    OnlinePlayersManager playersManager;

    //fire db
    DatabaseReference playersDb;
    DatabaseReference blockDb;
    DatabaseReference userBlockDb;
    String userId;
    boolean listenerAdded;
    ValueEventListener blockedByCountListener;

    public BlockManager(OnlinePlayersManager playersManager, String userId){
        this.userId = userId;
        this.playersManager = playersManager;
        playersDb = FirebaseDatabase.getInstance().getReference().child("users");
        blockDb = playersDb.child(userId).child("blocked");
        userBlockDb = playersDb.child(userId).child("blocked_by");
        blockedByCountListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ArrayList<String> usersIds = new ArrayList<>();
                for(DataSnapshot data : snapshot.getChildren()){
                    // The user's own id is left out of the list handed to the players manager.
                    if(!data.getKey().equals(userId)) usersIds.add(data.getKey());
                }
                playersManager.onBlockedByCountChanged(usersIds);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        };
    }

    /**
     * Writes the entry on both sides, so the blocked player's "blocked_by" listener sees it too.
     */
    public void onPlayerBlocked(String playerId){
        blockedIds.add(playerId);
        playersDb.child(playerId).child("blocked_by").child(userId).setValue(true);
        blockDb.child(playerId).setValue(true);
    }

    public void onPlayerUnblocked(String playerId){
        blockedIds.remove(playerId);
        playersDb.child(playerId).child("blocked_by").child(userId).removeValue();
        blockDb.child(playerId).removeValue();
    }

    public boolean isBlocked(String playerId){
        return blockedIds.contains(playerId);
    }

    /**
     * The flag keeps the listener from being registered twice, and the remove method below only
     * detaches it when it was added.
     */
    public void addBlockedByCountListener(){
        if(listenerAdded) return;
        listenerAdded = true;
        userBlockDb.addValueEventListener(blockedByCountListener);
    }

    public void removeBlockedByCountListener(){
        if(!listenerAdded) return;
        listenerAdded = false;
        userBlockDb.removeEventListener(blockedByCountListener);
    }

    /**
     * The list is cleared before the read, so until the callback runs isBlocked returns false for
     * every id.
     */
    public void loadBlocks(final OnlinePlayerData playerData){
        blockedIds.clear();
        blockDb.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for(DataSnapshot data : snapshot.getChildren()){
                    // On the first load for this player data, the reverse "blocked_by" entry is
                    // rewritten for each stored block, and playerData.onBlocksLoaded is called
                    // only then.
                    if(!playerData.loadedBlocks) playersDb.child(data.getKey())
                            .child("blocked_by").child(userId).setValue(true);
                    blockedIds.add(data.getKey());
                }
                if(!playerData.loadedBlocks) playerData.onBlocksLoaded();
                // The players manager is notified on every load, not just the first.
                playersManager.onBlocksLoaded();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // As with friends, the manager is still notified, with the list empty.
                playersManager.onBlocksLoaded();
            }
        });
    }
}
