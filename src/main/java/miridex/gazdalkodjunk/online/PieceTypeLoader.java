/*
 * Waits until every player of a game has written an integer piece type under "piece_type", then
 * passes the id-to-type map back to OnlinePlayerHandler once. After that it detaches its listener.
 */
package miridex.gazdalkodjunk.online;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

public class PieceTypeLoader {
    /**
     * Guards against a change that reaches the listener after the complete set has already been
     * delivered.
     */
    boolean ready;
    int playerCount;

    OnlinePlayerHandler onlinePlayerHandler;

    public PieceTypeLoader (OnlinePlayerHandler onlinePlayerHandler) {
        this.onlinePlayerHandler = onlinePlayerHandler;
    }

    public void loadPieceTypes(int playerCount, DatabaseReference dataRef) {
        this.playerCount = playerCount;
        dataRef.child("piece_type").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The listener comes off after the first complete set; the flag ignores any change
                // already on its way.
                if(ready) {
                    return;
                }

                // An incomplete set, or any null value, returns without setting ready, so the
                // listener stays attached and a later change tries again.
                if(snapshot.getChildrenCount() == playerCount) {

                    HashMap<String, Integer> map = new HashMap<>();
                    for(DataSnapshot child: snapshot.getChildren()) {
                        Integer type = child.getValue(Integer.class);
                        if(type == null) {
                            return;
                        }

                        map.put(child.getKey(), type);
                    }

                    ready = true;
                    dataRef.child("piece_type").removeEventListener(this);
                    PieceTypeLoader.this.onlinePlayerHandler.onPieceTypesLoaded(map);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                //nothing here
            }
        });
    }
}
