/*
 * Keeps the waiting room's list of other online players in sync with the players-online node of
 * Firebase Realtime Database, and publishes this user's own entry there. The constructor arranges
 * for the entry to be removed on disconnect and writes the username under users; only after that
 * write completes is the user's entry published, and that in turn triggers a one-off read of every
 * player through LoadAllPlayersListener. That load fills the shared players map and the layout,
 * starts friend and block loading, and only then attaches the child listener, whose callbacks are
 * posted through the activity. Friend, block and invite actions from player views come back
 * through the menu-button interface and are forwarded to FriendsManager, BlockManager and the
 * layout.
 */
package miridex.gazdalkodjunk.waiting_rooms.players;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.online.moderation.Moderator;
import miridex.gazdalkodjunk.waiting_rooms.WaitingRoomActivity;
import miridex.gazdalkodjunk.waiting_rooms.util.PlayerCleaner;
import miridex.gazdalkodjunk.waiting_rooms.util.WaitingRoomConstants;

public class OnlinePlayersManager implements OnlinePlayerView.IMenuButtonListener {

    WaitingRoomActivity activity;

    OnlinePlayersLayout playersLayout;
    OnlineUser userView;

    String userId;
    DatabaseReference onlinePlayersDb;
    String username;

    FriendsManager friendsManager;
    BlockManager blockManager;

    OnlinePlayersListener onlinePlayersListener;
    /**
     * Holds only players currently present in the database node, never this user. It is filled by
     * the full load, by child events and by tryToLoadPlayer. Friends shown as offline are added to
     * the layout only, so getPlayerWithId returns null for them.
     */
    ConcurrentHashMap<String, WaitingRoomPlayer> players = new ConcurrentHashMap<>();

    /**
     * Guards addPlayerListener and removePlayerListener so the child listener and both count
     * listeners are attached at most once between matching calls.
     */
    boolean addedPlayerListener;

    public OnlinePlayersManager(WaitingRoomActivity activity, FirebaseUser user) {
        this.activity = activity;
        this.userView = new OnlineUser(activity, this);
        this.playersLayout = new OnlinePlayersLayout(activity.findViewById(R.id.waitingPlayersLayout), this);
        this.userId = user.getUid();
        this.friendsManager = new FriendsManager(this, userId);
        this.blockManager = new BlockManager(this, userId);
        // Falls back to an empty string if no username was ever saved in the game_settings
        // preferences.
        this.username = activity.getApplicationContext().getSharedPreferences("game_settings", Context.MODE_PRIVATE).getString("username", "");
        this.onlinePlayersDb = FirebaseDatabase.getInstance().getReference().child(WaitingRoomConstants.PLAYERS_ONLINE);
        // Registers a server-side removal of this user's entry, which runs if the client loses its
        // connection without calling setOffline.
        onlinePlayersDb.child(userId).onDisconnect().removeValue();
        this.onlinePlayersListener = new OnlinePlayersListener();

        // Occasionally clean up stale entries from the online players list
        if (new Random().nextInt(100) == 0) {
            onlinePlayersDb.addListenerForSingleValueEvent(new PlayerCleaner());
        }

        // Starts the chain that leads to publishing the user's entry and then loading all players.
        uploadUsername();
    }

    private void uploadUsername() {
        // The completion callback ignores databaseError, so the user's entry is published and
        // players are loaded even when the username write fails.
        FirebaseDatabase.getInstance().getReference().child("users").child(userId).child("username").setValue(username,
                new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        addUserToOnlinePlayers(true, true);
                    }
                });
    }

    public WaitingRoomPlayer getUserPlayer() {
        return userView.userPlayer;
    }

    public void addPlayerListener() {
        // Makes repeated calls no-ops, for example when a later full load calls this again.
        if (addedPlayerListener) return;

        addedPlayerListener = true;


        // The count listeners report back through onBlockedByCountChanged and
        // onFriendedByCountChanged, and each report republishes this user's entry.
        blockManager.addBlockedByCountListener();
        friendsManager.addFriendedByCountListener();
        onlinePlayersDb.addChildEventListener(onlinePlayersListener);
    }

    /**
     * Stops the waiting indicator, then handles each friend in turn. A friend found in the players
     * map is marked as friended in the layout. Any other friend gets an OFFLINE placeholder, which
     * goes into the layout but not into the map.
     */
    public void onFriendsLoaded() {
        activity.stopWaiting();

        for (String id : friendsManager.getFriends().keySet()) {
            WaitingRoomPlayer player = players.get(id);
            if (player != null) {
                playersLayout.onPlayerFriended(player);
            }
            else {
                WaitingRoomPlayer playerInfo = new WaitingRoomPlayer(friendsManager.getFriendName(id), id);
                playerInfo.setState(OnlinePlayerView.State.OFFLINE);
                playersLayout.onPlayerAdded(playerInfo);
            }
        }
    }

    public void onBlocksLoaded() {
        // Iterates over a copy, so changes to blockedIds during the loop cannot break the
        // iteration. Only blocked players currently in the map are redrawn.
        for (String blockedId : (ArrayList<String>)blockManager.blockedIds.clone()) {
            WaitingRoomPlayer player = players.get(blockedId);

            if (player != null) {
                playersLayout.onPlayerChanged(player);
            }
        }
    }

    /**
     * Reads one player's entry once, stores it and then runs doIfReady. The callback is skipped
     * silently when the entry is missing, lacks active or username, or the read is cancelled. An
     * existing map entry for the same id is replaced.
     */
    public void tryToLoadPlayer(String id, Runnable doIfReady) {
        if (onlinePlayersDb != null) {
            onlinePlayersDb.child(id).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    if (snapshot.getValue() != null) {
                        WaitingRoomPlayer player = getWaitingRoomPlayer(snapshot);

                        if (player != null) {
                            players.put(id, player);
                            doIfReady.run();
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {}
            });
        }
    }

    /**
     * Returns true only when the back press was used to close the profile dialog, so the caller
     * handles all other cases itself.
     */
    public boolean onBackPressed() {
        if (userView.profileDialog.isOpen()) {
            userView.profileDialog.hideDialogWindow();
            return true;
        }

        return false;
    }

    /**
     * Clears the layout but not the players map. The map is emptied only by the next full load.
     */
    public void removePlayerListener() {
        if (!addedPlayerListener) return;

        addedPlayerListener = false;
        playersLayout.clearAll();


        blockManager.removeBlockedByCountListener();
        friendsManager.removeFriendedByCountListener();

        onlinePlayersDb.removeEventListener(onlinePlayersListener);
    }

    public boolean isBlocked(String playerId) {
        return blockManager.isBlocked(playerId);
    }

    public boolean isFriend(String playerId) {
        return friendsManager.isFriend(playerId);
    }

    @Override
    public void onPlayerInvited(String playerId) {
        activity.onPlayerInvited(playerId);
    }

    /**
     * Unlike the button handler, this takes the id and name directly, for callers without a
     * WaitingRoomPlayer object.
     */
    public void onFriendAdded(String playerId, String playerName) {
        friendsManager.onFriendAdded(playerId, playerName);
        playersLayout.onPlayerFriended(playerId, playerName);
    }

    public void onFriendRemoved(String playerId) {
        friendsManager.onFriendRemoved(playerId);
        playersLayout.onPlayerUnfriended(playerId);
    }

    public void onPlayerBlocked(String playerId) {
        blockManager.onPlayerBlocked(playerId);
        playersLayout.onPlayerChanged(playerId);
    }

    public void onPlayerUnblocked(String playerId) {
        blockManager.onPlayerUnblocked(playerId);
        playersLayout.onPlayerChanged(playerId);
    }

    @Override
    public void onFriendButtonPressed(WaitingRoomPlayer waitingRoomPlayer) {
        if (friendsManager.isFriend(waitingRoomPlayer.id)) {
            activity.showBottomMessage(R.drawable.remove_friend, "Törölve a barátok közül: " + waitingRoomPlayer.name, 2000);
            friendsManager.onFriendRemoved(waitingRoomPlayer.id);
            playersLayout.onPlayerUnfriended(waitingRoomPlayer);
        }
        else {
            activity.showBottomMessage(R.drawable.add_friend, "Hozzáadva a barátokhoz: " + waitingRoomPlayer.name, 2000);
            friendsManager.onFriendAdded(waitingRoomPlayer.id, waitingRoomPlayer.name);
            playersLayout.onPlayerFriended(waitingRoomPlayer);
        }
    }

    @Override
    public void onBlockButtonPressed(WaitingRoomPlayer waitingRoomPlayer, OnlinePlayerView playerView) {
        if (blockManager.isBlocked(waitingRoomPlayer.id)) {
            activity.showBottomMessage(R.drawable.unblock, "Feloldottad " + waitingRoomPlayer.name + " tiltását!", 2000);
            blockManager.onPlayerUnblocked(waitingRoomPlayer.id);
            playerView.setBlocked(false);
        }
        else {
            activity.showBottomMessage(R.drawable.block, waitingRoomPlayer.name + " mostantól nem tud neked meghívót küldeni, vagy a privát szobádba csatlakozni.", 2000);
            blockManager.onPlayerBlocked(waitingRoomPlayer.id);
            playerView.setBlocked(true);
        }
    }

    /**
     * Removing the entry makes other clients' child listeners receive onChildRemoved for this
     * user.
     */
    public void setOffline() {
        onlinePlayersDb.child(userId).removeValue();
    }

    public WaitingRoomPlayer getPlayerWithId(String playerId) {
        return players.get(playerId);
    }

    /**
     * Reloads the user's own player first, so the republished icon and counts are current. Passing
     * addListener true then triggers a full reload of everyone.
     */
    public void setActive() {
        userView.reloadUserPlayer();
        addUserToOnlinePlayers(true, true);
    }

    /**
     * Republishes the entry as inactive without reloading other players; other clients then show
     * this user as IDLE.
     */
    public void setInactive() {
        addUserToOnlinePlayers(false,false);
    }

    /**
     * updateChildren merges only these keys into this user's entry and leaves any other children
     * untouched. The completion handler does not check the task, so the full load also runs after
     * a failed write when addListener is true.
     */
    private void addUserToOnlinePlayers(boolean active, boolean addListener) {
        HashMap<String, Object> childUpdates = new HashMap<>();

        childUpdates.put("username", username);
        childUpdates.put("active", active);
        childUpdates.put("chosen_icon", userView.getChosenEmoji());
        childUpdates.put("games_played", userView.getPlayerData().playedGames);
        childUpdates.put("times_friended", userView.userPlayer.friendCount);
        childUpdates.put("times_blocked", userView.userPlayer.blockCount);

        childUpdates.put("can_throw_again", activity.getSettings().canThrowAgain);
        childUpdates.put("starting_money", activity.getSettings().startingMoney);
        childUpdates.put("buy_house_rule", activity.getSettings().buyHouseOnlyOnSpecialFields);

        // The timestamp is refreshed on every publish, including the republishes caused by count
        // changes.
        childUpdates.put("timestamp", System.currentTimeMillis());

        onlinePlayersDb.child(userId).updateChildren(childUpdates).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (addListener) {
                    onlinePlayersDb.addListenerForSingleValueEvent(new LoadAllPlayersListener());
                }
            }
        });
    }

    /**
     * The count listeners report the ids that block or friend this user; the entry is republished
     * with addListener false, so no full reload follows.
     */
    public void onBlockedByCountChanged(ArrayList<String> idList) {
        userView.onBlockCountChanged(idList);
        onUserDataChanged();
    }

    public void onFriendedByCountChanged(ArrayList<String> idList) {
        userView.onFriendCountChanged(idList);
        onUserDataChanged();
    }

    public void onUserDataChanged() {
        addUserToOnlinePlayers(true, false);
    }

    public WaitingRoomActivity getActivity() {
        return activity;
    }

    /**
     * Replaces the map and the layout with the snapshot's contents and skips this user's key.
     * Friends and blocks are loaded only after the players, so onFriendsLoaded and onBlocksLoaded
     * can find players already in the map. The child listener is attached last; Firebase then
     * replays onChildAdded for every existing child, and those replays are dropped by the
     * containsKey check.
     */
    class LoadAllPlayersListener implements ValueEventListener {

        @Override
        public void onDataChange(DataSnapshot snapshot) {
            players.clear();
            playersLayout.clearAll();

            for (DataSnapshot child : snapshot.getChildren()) {
                if (!child.getKey().equals(userId)) {
                    String id = child.getKey();
                    WaitingRoomPlayer player = getWaitingRoomPlayer(child);

                    if (player != null) {
                        players.put(id, player);
                        playersLayout.onPlayerAdded(player);
                    }
                }
            }

            activity.onInitialPlayerLoadReady();
            friendsManager.loadFriends(userView.getPlayerData());
            blockManager.loadBlocks(userView.getPlayerData());
            // Does nothing if the listener is already attached, for example after setActive
            // triggers a second load.
            addPlayerListener();
        }

        @Override
        public void onCancelled(DatabaseError error) {
            // On cancellation, the child listener and the friend and block loads are never
            // started; only the waiting indicator is stopped.
            Log.d("DEBUG", "error!");
            activity.stopWaiting();
        }
    }

    /**
     * Returns null unless both active and username are present, so an entry holding only some
     * fields, such as timestamp alone, is ignored. For example, active false with username "a"
     * gives a player named "a" in the IDLE state. The name is filtered through Moderator before
     * display.
     */
    private WaitingRoomPlayer getWaitingRoomPlayer(DataSnapshot child) {
        String id = child.getKey();
        Boolean active = child.child("active").getValue(Boolean.class);
        String name = child.child("username").getValue(String.class);

        if (active == null || name == null) return null;

        name = Moderator.removeUglyWords(name);

        WaitingRoomPlayer player = new WaitingRoomPlayer(name, id);

        if (!active) {
            player.setState(OnlinePlayerView.State.IDLE);
        }

        initProperties(player, child);
        return player;
    }

    /**
     * Every field is optional, and a missing one leaves the player's existing value. chosen_icon 0
     * means no icon was chosen, so a stored 0 is skipped.
     */
    private void initProperties(WaitingRoomPlayer player, DataSnapshot snapshot) {
        Integer chosenIcon = snapshot.child("chosen_icon").getValue(Integer.class);
        Integer playedGames = snapshot.child("games_played").getValue(Integer.class);

        Integer blockCount = snapshot.child("times_blocked").getValue(Integer.class);
        Integer friendCount = snapshot.child("times_friended").getValue(Integer.class);

        Boolean canThrowAgain = snapshot.child("can_throw_again").getValue(Boolean.class);
        Boolean buyHouseOnlyOnSpecialFields = snapshot.child("buy_house_rule").getValue(Boolean.class);
        Integer startingMoney = snapshot.child("starting_money").getValue(Integer.class);

        if (chosenIcon != null && chosenIcon != 0) {
            player.setChosenEmoji(chosenIcon);
        }

        if (playedGames != null) {
            player.setPlayedGames(playedGames);
        }

        if (blockCount != null) {
            player.setBlockCount(blockCount);
        }

        if (friendCount != null) {
            player.setFriendCount(friendCount);
        }

        if (canThrowAgain != null) {
            player.setThrowAgainAfter6(canThrowAgain);
        }

        if (buyHouseOnlyOnSpecialFields != null) {
            player.setBuyHouseOnSpecialFields(buyHouseOnlyOnSpecialFields);
        }

        if (startingMoney != null) {
            player.setStartingMoneyAmount(startingMoney);
        }
    }

    /**
     * Only the state, icon and the two counts are refreshed on change. Username, games_played and
     * the three rule settings keep the values read when the player was first created.
     */
    private void updatePlayer(WaitingRoomPlayer playerInfo, DataSnapshot child) {
        Boolean isActive = child.child("active").getValue(Boolean.class);
        if (isActive != null) {
            playerInfo.setState(isActive ? OnlinePlayerView.State.ONLINE : OnlinePlayerView.State.IDLE);
        }

        Integer chosenIcon = child.child("chosen_icon").getValue(Integer.class);
        // 0 is no choice, as in initProperties.
        if (chosenIcon != null && chosenIcon != 0) {
            playerInfo.setChosenEmoji(chosenIcon);
        }

        Integer blockCount = child.child("times_blocked").getValue(Integer.class);
        if (blockCount != null) {
            playerInfo.setBlockCount(blockCount);
        }

        Integer friendCount = child.child("times_friended").getValue(Integer.class);
        if (friendCount != null) {
            playerInfo.setFriendCount(friendCount);
        }
    }

    class OnlinePlayersListener implements ChildEventListener {

        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
            // Events for this user's own entry are ignored.
            if (!dataSnapshot.getKey().equals(userId)) {
                // The handler runs later through the activity; it captures the snapshot, so it
                // uses the data from the time of the event.
                activity.postPlayerEventRunnable(new Runnable() {
                    @Override
                    public void run() {
                        String id = dataSnapshot.getKey();

                        // Skips players the full load already added, which covers the replayed
                        // events that follow attaching the listener.
                        if (!players.containsKey(id)) {
                            WaitingRoomPlayer player = getWaitingRoomPlayer(dataSnapshot);

                            if (player != null) {
                                players.put(id, player);
                                playersLayout.onPlayerAdded(player);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
            if (!dataSnapshot.getKey().equals(userId)) {
                activity.postPlayerEventRunnable(new Runnable() {
                    @Override
                    public void run() {
                        String id = dataSnapshot.getKey();
                        WaitingRoomPlayer player = players.get(id);

                        if (player != null) {
                            updatePlayer(player, dataSnapshot);
                            playersLayout.onPlayerChanged(player);
                        }
                        else {
                            WaitingRoomPlayer newPlayer = getWaitingRoomPlayer(dataSnapshot);

                            if (newPlayer != null) {
                                players.put(id, newPlayer);
                                playersLayout.onPlayerAdded(newPlayer);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
            activity.postPlayerEventRunnable(new Runnable() {
                @Override
                public void run() {
                    String id = dataSnapshot.getKey();
                    // The player is removed from the map even when it is a friend; the friend
                    // stays in the layout only as an OFFLINE placeholder.
                    players.remove(id);

                    // Friends stay listed as offline instead of disappearing
                    if (friendsManager.isFriend(id)) {
                        WaitingRoomPlayer playerInfo = new WaitingRoomPlayer(friendsManager.getFriendName(id), id);
                        playerInfo.setState(OnlinePlayerView.State.OFFLINE);
                        playersLayout.onFriendOffline(playerInfo);
                    }
                    else {
                        playersLayout.onPlayerRemoved(dataSnapshot.getKey());
                    }
                }
            });
        }

        /**
         * Child order is not used here, and cancellation is ignored.
         */
        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {}

        @Override
        public void onCancelled(DatabaseError databaseError) {}
    }
}
