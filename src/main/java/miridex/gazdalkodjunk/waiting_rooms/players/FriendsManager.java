/*
 * Keeps this user's friends as a local id-to-name map and mirrors each friendship under the user's
 * "friends" node (value: the friend's name) and under the friend's "friended_by" node, keyed by
 * this user's id. loadFriends refills the map from "friends". A listener on the user's own
 * "friended_by" node reports to OnlinePlayersManager which players have friended this user.
 * isFriend and getFriendName read only the local map.
 */
package miridex.gazdalkodjunk.waiting_rooms.players;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;

import miridex.gazdalkodjunk.waiting_rooms.util.OnlinePlayerData;

public class FriendsManager {

    /**
     * Maps each friend's id to the name stored with it. getFriendName returns null for ids not in
     * the map.
     */
    HashMap<String, String> friends = new HashMap<>();
    OnlinePlayersManager playersManager;

    //fire db
    DatabaseReference playersDb;
    DatabaseReference friendsDb;
    DatabaseReference userFriendedDb;
    String userId;
    boolean listenerAdded;
    ValueEventListener friendedByCountListener;

    public FriendsManager(OnlinePlayersManager playersManager, String userId){
        this.userId = userId;
        this.playersManager = playersManager;
        playersDb = FirebaseDatabase.getInstance().getReference().child("users");
        friendsDb = playersDb.child(userId).child("friends");
        userFriendedDb = playersDb.child(userId).child("friended_by");
        friendedByCountListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ArrayList<String> usersIds = new ArrayList<>();
                for(DataSnapshot data : snapshot.getChildren()){
                    // The user's own id is left out of the list passed on.
                    if(!data.getKey().equals(userId)) usersIds.add(data.getKey());
                }
                playersManager.onFriendedByCountChanged(usersIds);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        };
    }

    /**
     * Both sides are written, so the friend's "friended_by" listener sees the new entry.
     */
    public void onFriendAdded(String playerId, String playerName){
        friends.put(playerId, playerName);
        playersDb.child(playerId).child("friended_by").child(userId).setValue(true);
        friendsDb.child(playerId).setValue(playerName);
    }

    public void onFriendRemoved(String playerId){
        friends.remove(playerId);
        playersDb.child(playerId).child("friended_by").child(userId).removeValue();
        friendsDb.child(playerId).removeValue();
    }

    public String getFriendName(String id){
        return friends.get(id);
    }

    public boolean isFriend(String playerId){
        if(friends.containsKey(playerId)) return true;
        else return false;
    }

    /**
     * Returns the map itself, so changes made by a caller show up in isFriend and getFriendName.
     */
    public HashMap<String, String> getFriends() {
        return friends;
    }

    /**
     * The flag keeps the listener registered at most once and lets removal skip when nothing was
     * added.
     */
    public void addFriendedByCountListener(){
        if(listenerAdded) return;
        listenerAdded = true;
        userFriendedDb.addValueEventListener(friendedByCountListener);
    }

    public void removeFriendedByCountListener(){
        if(!listenerAdded) return;
        listenerAdded = false;
        userFriendedDb.removeEventListener(friendedByCountListener);
    }

    public void loadFriends(final OnlinePlayerData playerData){
        // Clearing first means the map stays empty until the read returns, or for good if it
        // fails.
        friends.clear();
        friendsDb.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for(DataSnapshot data : snapshot.getChildren()){
                    // Only on the first load for this player data are the reverse "friended_by"
                    // entries rewritten and playerData.onFriendsLoaded called.
                    if(!playerData.loadedFriends) playersDb.child(data.getKey()).child("friended_by")
                            .child(userId).setValue(true);
                    friends.put(data.getKey(), data.getValue(String.class));
                }
                if(!playerData.loadedFriends) playerData.onFriendsLoaded();
                playersManager.onFriendsLoaded();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // The players manager is told loading ended even on failure, and playerData's
                // loaded flag is left unchanged.
                playersManager.onFriendsLoaded();
            }
        });
    }
}
