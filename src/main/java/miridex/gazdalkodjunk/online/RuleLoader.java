/*
 * Reads three game rules that each player writes as its own child under the game node. Each
 * listener waits until every player has an entry, then applies its rule to OnlineGameManager and
 * detaches itself. The listeners are therefore one-shot, and load() must be called once after
 * construction.
 */
package miridex.gazdalkodjunk.online;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class RuleLoader {
    ValueEventListener startingMoneyListener;
    ValueEventListener throwAfter6Listener;
    ValueEventListener houseOnSpecialFieldsListener;

    DatabaseReference startingMoneyReference;
    DatabaseReference throwReference;
    DatabaseReference buyHouseReference;

    int playerCount;

    OnlineGameManager gameManager;

    /**
     * The listeners are created before the references, but neither is attached until load() is
     * called.
     */
    public RuleLoader(DatabaseReference gameDataReference, int playerCount, OnlineGameManager gameManager) {
        this.playerCount = playerCount;
        this.gameManager = gameManager;

        initListeners();

        startingMoneyReference = gameDataReference.child("starting_money");
        throwReference = gameDataReference.child("can_throw_again");
        buyHouseReference = gameDataReference.child("buy_house_rule");
    }

    public void load() {
        startingMoneyReference.addValueEventListener(startingMoneyListener);
        throwReference.addValueEventListener(throwAfter6Listener);
        buyHouseReference.addValueEventListener(houseOnSpecialFieldsListener);
    }

    private void initListeners() {
        startingMoneyListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The first nonzero value becomes the reference. If any later value differs, the
                // listener detaches without calling setStartingCash, so the game keeps its default
                // cash. For example, 5000, 5000 and 5000 set 5000, while 5000 and 6000 set
                // nothing. A value of 0 lets the next child become the reference.
                if(snapshot.getChildrenCount() == playerCount) {
                    int money = 0;
                    for(DataSnapshot child: snapshot.getChildren()) {
                        if(money == 0) {
                            Log.d("DEBUG", "Starting money loaded!");

                            money = child.getValue(Integer.class);
                        } else {
                            if(money != child.getValue(Integer.class)) {
                                if(startingMoneyReference != null) {
                                    startingMoneyReference.removeEventListener(this);
                                }
                                return;
                            }
                        }
                    }

                    if(money != 0) {
                        gameManager.setStartingCash(money);
                    }

                    if(startingMoneyReference != null) {
                        startingMoneyReference.removeEventListener(this);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        };

        throwAfter6Listener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.getChildrenCount() == playerCount) {
                    // Only the number of entries is checked, not their values: once every player
                    // has an entry, the rule is switched on. The buy-house listener below works
                    // the same way.
                    gameManager.setThrowAfter6();
                    if(throwReference != null) {
                        throwReference.removeEventListener(this);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        };

        houseOnSpecialFieldsListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.getChildrenCount() == playerCount) {
                    gameManager.setBuyHouseOnlyOnSpecialFields();
                    if(buyHouseReference != null) {
                        buyHouseReference.removeEventListener(this);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        };
    }
}
