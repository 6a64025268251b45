package miridex.gazdalkodjunk.online;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Keeps a local list of friend ids, loaded once from the user's "friends" node. Each add or remove
 * also writes the other player's "friended_by" entry.
 */
public class FriendManager implements
        ValueEventListener{

    DatabaseReference playersDb;
    DatabaseReference friendsDb;
    String userId;
    ArrayList<String> friendList;

    public FriendManager(DatabaseReference ref, String key){

        friendsDb = ref;
        playersDb = FirebaseDatabase.getInstance().getReference().child("users");
        userId = key;
        friendList = new ArrayList<>();
        retrieveData();
    }

    /**
     * fetch data from the database
     */
    public void retrieveData(){

        friendsDb.addListenerForSingleValueEvent(this);
    }

    /**
     * add the player to friends of the current user
     */
    public void addFriend(OnlineGameData.OnlinePlayer player){

        //add the player to the database
        friendsDb.child(player.id).setValue(player.name);
        friendList.add(player.id);
        //add the current user to the other player's data
        playersDb.child(player.id).child("friended_by").child(userId).setValue(true);
    }

    /**
     * remove the player from friends of the current user
     */
    public void removeFriend(String playerId){

        //remove the player from the database
        friendList.remove(playerId);
        friendsDb.child(playerId).removeValue();
        //remove the current user from the other player's data
        playersDb.child(playerId).child("friended_by").child(userId).removeValue();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        // Appends each child key not yet listed. Ids added locally before this load arrives remain
        // in the list, once.
        for (DataSnapshot element : dataSnapshot.getChildren()){

            if (!friendList.contains(element.getKey()))
                friendList.add(element.getKey());
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}
