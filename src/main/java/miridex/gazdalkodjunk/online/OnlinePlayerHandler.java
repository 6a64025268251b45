/*
 * Loads the player roster of one online game and watches the game node for players getting ready
 * and players leaving. loadPlayerData reads "players" once, builds OnlineGameData and passes to
 * PieceTypeLoader, which calls onPieceTypesLoaded once every piece type is present. Only then does
 * the connection handler get the finished data through onGameDataReady. The ready and removal
 * listeners are created once, so addListeners and removeListeners must be given the same game
 * reference.
 */
package miridex.gazdalkodjunk.online;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;

public class OnlinePlayerHandler {
    /**
     * Both listeners are built once in initListeners, so removeListeners can detach the same
     * instances that addListeners attached.
     */
    ValueEventListener playerReadyListener;
    ChildEventListener playerStateListener;

    ArrayList<OnlineGameData.OnlinePlayer> playerList; //not contains the user itself
    ArrayList<OnlineGameData.OnlinePlayer> fullPlayerList; //contains the user itself and the other players
    OnlineGameData onlineGameData;
    String userId;
    /**
     * Counts the user too. The ready listener compares it with the number of ready entries, and
     * onOtherPlayerRemoved lowers it when someone leaves.
     */
    int playerCount;

    OnlineConnectionHandler connectionHandler;
    PieceTypeLoader pieceTypeLoader;

    public OnlinePlayerHandler(String userId, OnlineConnectionHandler connectionHandler) {
        this.userId = userId;
        this.connectionHandler = connectionHandler;

        pieceTypeLoader = new PieceTypeLoader(this);

        this.playerList = new ArrayList<>();
        this.fullPlayerList = new ArrayList<>();

        initListeners();
    }

    /**
     * Every child of "players" goes into fullPlayerList and data.players, and also into playerList
     * unless its key is the user's id. For example, three children including the user give
     * playerList 2 entries, fullPlayerList 3 entries and playerCount 3.
     */
    public void loadPlayerData(final DatabaseReference gameDataRef) {
        gameDataRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                OnlineGameData data = new OnlineGameData();
                onlineGameData = data;

                DataSnapshot playersSnapshot = snapshot.child("players");
                String playerId;
                String playerName;
                OnlineGameData.OnlinePlayer player;
                for(DataSnapshot child : playersSnapshot.getChildren()) {
                    // Each child of "players" is keyed by player id and holds the username as a
                    // string.
                    playerName = child.getValue(String.class);
                    playerId = child.getKey();

                    player = new OnlineGameData.OnlinePlayer(playerName, playerId);

                    if(!playerId.equals(userId)) {
                        playerList.add(player);
                    }

                    fullPlayerList.add(player);
                    data.players.add(player);
                }

                playerCount = fullPlayerList.size();

                data.orderPlayers();

                data.makeAutoplayersOrderedList(OnlinePlayerHandler.this.userId);

                // The game data is not handed on yet; delivery waits until every player's piece
                // type has been read.
                pieceTypeLoader.loadPieceTypes(playerCount, gameDataRef);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.d("DEBUG", "Database error!");
            }
        });
    }

    /**
     * Relies on loadPlayerData having already created onlineGameData.
     */
    public void onPieceTypesLoaded(HashMap<String, Integer> pieceTypes) {
        for(String id :pieceTypes.keySet()) {
            onlineGameData.setPieceTypeOfPlayer(id, pieceTypes.get(id));
        }

        connectionHandler.onGameDataReady(onlineGameData);
    }

    public ArrayList<OnlineGameData.OnlinePlayer> getPlayerList() {
        return playerList;
    }

    /**
     * A null reference is ignored silently, and so is the matching call in removeListeners.
     */
    public void addListeners(DatabaseReference gameDataRef) {
        if(gameDataRef == null) {
            return;
        }

        final DatabaseReference playersReadyRef = gameDataRef.child("ready");
        playersReadyRef.addValueEventListener(playerReadyListener);

        DatabaseReference playerStateRef = gameDataRef.child("players");
        playerStateRef.addChildEventListener(playerStateListener);
    }

    public void removeListeners(DatabaseReference gameDataRef) {
        if(gameDataRef == null) {
            return;
        }

        final DatabaseReference playersReadyRef = gameDataRef.child("ready");
        playersReadyRef.removeEventListener(playerReadyListener);

        DatabaseReference playerStateRef = gameDataRef.child("players");
        playerStateRef.removeEventListener(playerStateListener);
    }

    private void initListeners() {
        playerReadyListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // No decision is made until there is one entry per player. With 3 players, 2
                // entries give no callback, and 3 entries with one false or missing value give
                // onAllPlayersReady(false).
                if(snapshot.getChildrenCount() == playerCount) {
                    // true only if every player has set its ready flag to true
                    boolean allReady = true;
                    for(DataSnapshot child: snapshot.getChildren()) {
                        Boolean isReady = child.getValue(Boolean.class);
                        if(isReady == null || !isReady) {
                            allReady = false;
                            break;
                        }
                    }
                    OnlinePlayerHandler.this.connectionHandler.onAllPlayersReady(allReady);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        };

        playerStateListener = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            // Any removed child of "players" is reported by its key, and the connection handler
            // decides what that id means.
            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {
                String playerId = snapshot.getKey();
                OnlinePlayerHandler.this.connectionHandler.onPlayerRemoved(playerId);
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                //nothing to do here
            }
        };
    }

    /**
     * Keeps the ready check's expected entry count equal to the players still present.
     */
    public void onOtherPlayerRemoved() {
        playerCount--;
    }
}
