package miridex.gazdalkodjunk.online;

import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;

/**
 * Joins the online parts of one game room: loads the players, builds the step handler and the game
 * manager once the data is ready, starts the game when every player is ready, and handles players
 * leaving, including an opponent removed for being idle.
 */
public class OnlineConnectionHandler {

    /**
     * Longer than a human turn, store dialogs and lucky cards included.
     */
    static final int IDLE_OPPONENT_TIMEOUT = 90 * 1000;

    OnlineActivity activity;
    DatabaseReference roomRef;
    String userId;
    OnlinePlayerHandler playerHandler;
    StepHandler stepHandler;
    RuleLoader ruleLoader;
    OnlineGameManager gameManager;
    boolean userReady;
    boolean stopped;
    ArrayList<String> exitedIds;
    String idleOpponentId;
    Runnable removeIdleOpponentRunnable;

    public OnlineConnectionHandler(OnlineActivity activity, DatabaseReference roomRef, String userId) {
        this.activity = activity;
        this.roomRef = roomRef;
        this.userId = userId;
        exitedIds = new ArrayList<>();
        removeIdleOpponentRunnable = new Runnable() {
            @Override
            public void run() {
                // Every client removes the idle player; the removal comes back through the players
                // listener on every client, the idle one included.
                String id = idleOpponentId;
                idleOpponentId = null;
                if (id != null) {
                    OnlineConnectionHandler.this.roomRef.child("players").child(id).removeValue();
                    OnlineConnectionHandler.this.roomRef.child("ready").child(id).removeValue();
                }
            }
        };
        playerHandler = new OnlinePlayerHandler(userId, this);
        playerHandler.loadPlayerData(roomRef);
    }

    public void onGameDataReady(OnlineGameData data) {
        if (stopped || gameManager != null)
            return;
        boolean userFound = false;
        for (OnlineGameData.OnlinePlayer player : data.players)
            if (player.id.equals(userId))
                userFound = true;
        if (!userFound) {
            activity.finish();
            return;
        }
        // Built in one main-thread call, so the manager is set before the first step arrives.
        stepHandler = new StepHandler(userId, roomRef, data.players);
        gameManager = activity.makeGameManager(data, stepHandler);
        ruleLoader = new RuleLoader(roomRef, data.players.size(), gameManager);
        ruleLoader.load();
        playerHandler.addListeners(roomRef);
        // Every client has written its piece type by now, so the waiting room can go.
        RoomCleaner.removeEmptyWaitingRoom(roomRef);
    }

    public void onPlayerIsReady() {
        userReady = true;
        roomRef.child("ready").child(userId).setValue(true);
    }

    public void onAllPlayersReady(boolean allReady) {
        // Only a start the user asked for, and never with no opponent left.
        if (allReady && userReady && gameManager != null && playerHandler.playerCount > 1)
            gameManager.startGame();
    }

    public void onPlayerRemoved(String playerId) {
        if (stopped || gameManager == null)
            return;
        if (playerId.equals(userId)) {
            stop();
            gameManager.onUserExited();
            return;
        }
        if (exitedIds.contains(playerId) || !isOpponent(playerId))
            return;
        exitedIds.add(playerId);
        playerHandler.onOtherPlayerRemoved();
        roomRef.child("ready").child(playerId).removeValue();
        gameManager.onOtherPlayerExited(playerId);
        if (playerHandler.playerCount <= 1) {
            gameManager.onAllOpponentsExited();
        } else {
            // The ready check runs again against the lowered count.
            playerHandler.removeListeners(roomRef);
            playerHandler.addListeners(roomRef);
        }
    }

    private boolean isOpponent(String playerId) {
        for (OnlineGameData.OnlinePlayer player : playerHandler.getPlayerList())
            if (player.id.equals(playerId))
                return true;
        return false;
    }

    public void onRestartGame() {
        stepHandler.onRestart();
        stopRemoveIdleOpponentTiming();
        // Only the own flag goes, so a faster player's new flag stays.
        roomRef.child("ready").child(userId).removeValue();
        userReady = false;
    }

    public void startRemoveIdleOpponentTiming(String opponentId) {
        stopRemoveIdleOpponentTiming();
        idleOpponentId = opponentId;
        activity.getHandler().postDelayed(removeIdleOpponentRunnable, IDLE_OPPONENT_TIMEOUT);
    }

    public void restartRemoveIdleOpponentTiming() {
        if (idleOpponentId != null)
            startRemoveIdleOpponentTiming(idleOpponentId);
    }

    public void stopRemoveIdleOpponentTiming() {
        activity.getHandler().removeCallbacks(removeIdleOpponentRunnable);
        idleOpponentId = null;
    }

    /**
     * Stops listening to the room: no more steps, ready flags, removals or rules arrive.
     */
    void stop() {
        stopped = true;
        stopRemoveIdleOpponentTiming();
        playerHandler.removeListeners(roomRef);
        if (stepHandler != null)
            stepHandler.removeListeners();
        if (ruleLoader != null) {
            ruleLoader.startingMoneyReference.removeEventListener(ruleLoader.startingMoneyListener);
            ruleLoader.throwReference.removeEventListener(ruleLoader.throwAfter6Listener);
            ruleLoader.buyHouseReference.removeEventListener(ruleLoader.houseOnSpecialFieldsListener);
        }
    }

    /**
     * The removal of the own entry is what tells the other clients that the user left.
     */
    void leave() {
        stop();
        roomRef.child("players").child(userId).removeValue();
        roomRef.child("ready").child(userId).removeValue();
    }
}
