/*
 * Shows the signed-in user's own panel in the waiting room and loads the usernames the profile
 * dialog lists. The constructor finds the panel views, builds playerData and the user's
 * WaitingRoomPlayer from the activity's settings, then creates the UserProfileDialog. Friend,
 * block and unfriend actions go to OnlinePlayersManager first, and the dialog is then asked to
 * reload. Name lookups run one at a time through loadNextPlayerFrom and fill an id-to-username map
 * before a dialog callback runs. Friend-mark and blocker id lists are swapped in through a
 * Handler, so the counts on userPlayer can change before the lists do.
 */
package miridex.gazdalkodjunk.waiting_rooms.players;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.helpers.ButtonPress;
import miridex.gazdalkodjunk.settings.Settings;
import miridex.gazdalkodjunk.sound.SoundManager;
import miridex.gazdalkodjunk.waiting_rooms.WaitingRoomActivity;
import miridex.gazdalkodjunk.waiting_rooms.util.Emoji;
import miridex.gazdalkodjunk.waiting_rooms.util.OnlinePlayerData;

public class OnlineUser implements View.OnClickListener{
    WaitingRoomActivity activity;
    WaitingRoomPlayer userPlayer;
    TextView userNameView;
    ImageView userEmoji;
    OnlinePlayersManager playersManager;
    /**
     * Built with no arguments in the constructor, so it posts to the looper of the thread that
     * constructs this object; the id list swaps below run there.
     */
    Handler eventHandler;
    /**
     * Id-to-username maps filled by loadNextPlayerFrom: friend marks, players this user blocked,
     * and players who blocked this user. Each is cleared at the start of its own load.
     */
    HashMap<String, String> friendMarkHashMap, blockHashMap, blockMarkHashMap;
    /**
     * Id lists read by the friend-mark and blocked-by loads; the count-change callbacks replace
     * them as whole lists rather than editing them.
     */
    ArrayList<String> friendMarkIds, blockerIds;

    View onlineUserView;

    UserProfileDialog profileDialog;

    DatabaseReference playersDb;

    OnlinePlayerData playerData;

    public OnlineUser(WaitingRoomActivity activity, OnlinePlayersManager playersManager) {
        this.activity = activity;
        this.playersManager = playersManager;

        eventHandler = new Handler();

        // Views are looked up before addListeners, which needs onlineUserView, and before setViews
        // writes to them.
        initViews();
        addListeners();

        playersDb = FirebaseDatabase.getInstance().getReference().child("users");

        blockerIds = new ArrayList<>();
        friendMarkIds = new ArrayList<>();

        // playerData must exist before createUserPlayer and setViews, since both read its played
        // games and chosen emoji.
        playerData = new OnlinePlayerData(activity);

        createUserPlayer();
        setViews();

        profileDialog = new UserProfileDialog(activity, this);

        // The three name maps must exist before any load method runs, since each load starts with
        // clear().
        friendMarkHashMap = new HashMap<>();
        blockHashMap = new HashMap<>();
        blockMarkHashMap = new HashMap<>();
    }

    public HashMap<String, String> getFriends() {
        return playersManager.friendsManager.getFriends();
    }

    public boolean isFriendshipMutualWith(String id) {
        return playersManager.isFriend(id);
    }

    public boolean isBlockMutualWith(String id) {
        return playersManager.isBlocked(id);
    }

    /**
     * The manager is told first so blockedIds already holds the change when the blocked-player
     * names are reloaded; false is only passed on to onBlockedPlayersLoadReady once the names are
     * in.
     */
    public void blockPlayer(String id) {
        playersManager.onPlayerBlocked(id);

        profileDialog.setBlocksLoad();
        loadBlockedPlayers(false);
    }

    public void unblockPlayer(String id) {
        playersManager.onPlayerUnblocked(id);

        profileDialog.setBlocksLoad();
        loadBlockedPlayers(false);
    }

    /**
     * Updates the manager, then has the dialog rebuild its friend list.
     */
    public void removeFriend(String id) {
        playersManager.onFriendRemoved(id);
        profileDialog.loadFriends();
    }

    public void addFriend(String friendId, String friendName) {
        playersManager.onFriendAdded(friendId, friendName);
        profileDialog.loadFriends();
    }

    /**
     * Uses friendMarkIds as it stands at call time; a list posted by onFriendCountChanged but not
     * yet swapped in is not read.
     */
    public void loadFriendMarks() {
        friendMarkHashMap.clear();

        loadNextPlayerFrom(friendMarkIds, friendMarkHashMap, 0, new Runnable() {
            @Override
            public void run() {
                profileDialog.onFriendMarkLoadReady();
            }
        });
    }

    /**
     * loadBlockedBy is not used here. It is only handed to the dialog when all names are in.
     */
    public void loadBlockedPlayers(final boolean loadBlockedBy) {
        blockHashMap.clear();

        loadNextPlayerFrom(playersManager.blockManager.blockedIds, blockHashMap, 0, new Runnable() {
            @Override
            public void run() {
                profileDialog.onBlockedPlayersLoadReady(loadBlockedBy);
            }
        });
    }

    public void loadBlockedByPlayers() {
        blockMarkHashMap.clear();

        Log.d("DEBUG", "Load blocked by");
        for (String blocker : blockerIds)
            Log.d("DEBUG", "Blocked by " + blocker);

        loadNextPlayerFrom(blockerIds, blockMarkHashMap, 0, new Runnable() {
            @Override
            public void run() {
                profileDialog.onBlockedByPlayersLoadReady();
            }
        });
    }

    // Loads the usernames of the listed players one after another, then runs doIfReady
    private void loadNextPlayerFrom(final ArrayList<String> idList, final HashMap<String, String> playerNames, final int position, final Runnable doIfReady) {
        // Recursion ends once position passes the last index, so an empty list runs doIfReady at
        // once. Each read starts only after the previous one returns, so names load in list order,
        // one request at a time; for ids [a, b] the chain is read a, read b, then doIfReady at
        // position 2.
        if (position >= idList.size())
            doIfReady.run();
        else {
            String nextId = idList.get(position);
            playersDb.child(nextId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    Log.d("DEBUG", "Player loaded");
                    // Ids with no username child are left out of the map, so the map can hold
                    // fewer entries than the list. A username that is present but reads as null is
                    // stored as an empty string.
                    if (snapshot.child("username").exists()) {
                        String username = snapshot.child("username").getValue(String.class);
                        if (username == null)
                            username = "";

                        // The snapshot key is the id just requested, so the map is keyed by player
                        // id.
                        playerNames.put(snapshot.getKey(), username);
                        Log.d("DEBUG", "Player put to map");
                    }
                    loadNextPlayerFrom(idList, playerNames, position + 1, doIfReady);
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // A failed read skips this id, so the chain still reaches doIfReady.
                    loadNextPlayerFrom(idList, playerNames, position + 1, doIfReady);
                }
            });
        }
    }

    public HashMap<String, String> getFriendMarkHashMap() {
        return friendMarkHashMap;
    }

    public HashMap<String, String> getBlockHashMap() {
        return blockHashMap;
    }

    public HashMap<String, String> getBlockMarkHashMap() {
        return blockMarkHashMap;
    }

    public OnlinePlayerData getPlayerData() {
        return playerData;
    }

    /**
     * Rebuilds playerData from the activity and copies only the played-games count into
     * userPlayer; the emoji and the panel views are not refreshed here.
     */
    public void reloadUserPlayer() {
        playerData = new OnlinePlayerData(activity);
        userPlayer.setPlayedGames(playerData.playedGames);
    }

    public int getChosenEmoji() {
        return playerData.chosenEmoji;
    }

    /**
     * newEmoji indexes Emoji.emojiResources directly, so it must be a valid index there.
     * userPlayer takes the value back from playerData before the manager is told the user data
     * changed.
     */
    public void setChosenEmoji(int newEmoji) {
        playerData.onEmojiChanged(newEmoji);
        userPlayer.setChosenEmoji(playerData.chosenEmoji);

        playersManager.onUserDataChanged();
        userEmoji.setImageResource(Emoji.emojiResources[newEmoji]);
    }

    /**
     * The count on userPlayer changes at once, while the blockerIds swap is posted to the handler
     * and happens later. A loadBlockedByPlayers call in between still uses the previous list.
     */
    public void onBlockCountChanged(final ArrayList<String> newBlocks) {
        userPlayer.setBlockCount(newBlocks.size());

        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                blockerIds = newBlocks;
            }
        });
    }

    /**
     * Same split as onBlockCountChanged: the friend count updates immediately, and the
     * friendMarkIds swap waits for the handler.
     */
    public void onFriendCountChanged(ArrayList<String> newFriends) {
        userPlayer.setFriendCount(newFriends.size());

        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                friendMarkIds = newFriends;
            }
        });
    }

    /**
     * Builds the user's own player data from the activity's username and settings plus playerData.
     * It is created with a null second argument and set to the ONLINE state.
     */
    private void createUserPlayer() {
        String name = activity.getUsername();
        Settings settings = activity.getSettings();

        userPlayer = new WaitingRoomPlayer(name, null);
        userPlayer.setState(OnlinePlayerView.State.ONLINE);
        userPlayer.setThrowAgainAfter6(settings.canThrowAgain);
        userPlayer.setPlayedGames(playerData.playedGames);
        userPlayer.setChosenEmoji(playerData.chosenEmoji);
        userPlayer.setBuyHouseOnSpecialFields(settings.buyHouseOnlyOnSpecialFields);
        userPlayer.setStartingMoneyAmount(settings.startingMoney);
    }

    private void setViews() {
        userNameView.setText(userPlayer.name);

        userEmoji.setImageResource(Emoji.emojiResources[playerData.chosenEmoji]);
    }

    private void initViews() {
        userNameView = activity.findViewById(R.id.waitingRoomUserDataUsername);
        userEmoji = activity.findViewById(R.id.waitingRoomUserDataUserEmoji);
        onlineUserView = activity.findViewById(R.id.userData);
        // Pivot at the top-left corner, so scaling or rotating the panel happens around that
        // corner.
        onlineUserView.setPivotX(0);
        onlineUserView.setPivotY(0);
    }

    private void addListeners() {
        onlineUserView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive with no activity are ignored, before any sound plays.
        if (activity == null)
            return;

        activity.playSound(SoundManager.SoundType.POP);

        // The pop plays for any click this listener gets. Only a click on the user panel goes on
        // to ButtonPress, which is given the panel and a runnable that opens the profile dialog.
        if (view == onlineUserView)
            ButtonPress.doButtonPress(onlineUserView, new Runnable() {
                @Override
                public void run() {
                    profileDialog.showDialogWindow();
                }
            }, this);
    }
}
