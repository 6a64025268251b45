package miridex.gazdalkodjunk.online;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Keeps a local list of blocked player ids, loaded once from the user's "blocked" node. Each block
 * or unblock writes both this user's node and the other player's "blocked_by" entry.
 */
public class BlockManager implements ValueEventListener {

    DatabaseReference playersDb;
    DatabaseReference blockDb;
    String userId;
    ArrayList<String> blockedIds;

    public BlockManager(DatabaseReference ref, String key){

        userId = key;
        playersDb = FirebaseDatabase.getInstance().getReference().child("users");
        blockDb = ref;
        blockDb.addListenerForSingleValueEvent(this);
        blockedIds = new ArrayList<>();
    }

    public void blockPlayer(String playerId){

        blockedIds.add(playerId);
        //add the current user to the other player's data
        playersDb.child(playerId).child("blocked_by").child(userId).setValue(true);
        //add the player to the database
        blockDb.child(playerId).setValue(true);
    }

    public void unblockPlayer(String playerId){

        // remove(Object) drops only the first matching id.
        blockedIds.remove(playerId);
        //remove the current user from the other player's data
        playersDb.child(playerId).child("blocked_by").child(userId).removeValue();
        //remove the player from the database
        blockDb.child(playerId).removeValue();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        // Only child keys are read as blocked ids; their values are ignored. Keys not yet listed are
        // appended, so ids added locally before this load arrives stay in the list, once.
        for (DataSnapshot element : dataSnapshot.getChildren()){

            if (!blockedIds.contains(element.getKey()))
                blockedIds.add(element.getKey());
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}
