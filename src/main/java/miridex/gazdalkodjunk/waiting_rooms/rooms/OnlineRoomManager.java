/*
 * Keeps the user's place in online waiting rooms held in Firebase Realtime Database under three
 * lists: public, private and hidden. Each list has a RoomListener. Its room events are queued
 * through the activity, then passed to WaitingRoomsLayout, and the create-room button is
 * re-checked after each one. The shared state is connectedRoomId and connectedRoomType (a room
 * joined or owned) and requestRoomId (a join request still waiting for an answer). While either id
 * is set, the user counts as having a room. The owner of a private room takes join requests one at
 * a time: the request listener detaches itself on each new request, and accepting or declining
 * attaches it again.
 */
package miridex.gazdalkodjunk.waiting_rooms.rooms;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Random;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.sound.SoundManager;
import miridex.gazdalkodjunk.waiting_rooms.WaitingRoomActivity;
import miridex.gazdalkodjunk.waiting_rooms.players.WaitingRoomPlayer;
import miridex.gazdalkodjunk.waiting_rooms.util.ChildEventListenerAdapter;
import miridex.gazdalkodjunk.waiting_rooms.util.RoomCleaner;
import miridex.gazdalkodjunk.waiting_rooms.util.WaitingRoomConstants;

public class OnlineRoomManager implements View.OnClickListener {

    public enum RoomType {
        PUBLIC, PRIVATE, HIDDEN
    }

    WaitingRoomActivity activity;
    WaitingRoomsLayout waitingRoomsLayout;
    String userName, userId, connectedRoomId, requestRoomId;
    FirebaseAuth firebaseAuth;
    FirebaseDatabase database;
    RoomType connectedRoomType;
    boolean listenersAdded, roomReady, requestListenerAdded;
    TextView createRoomButton;
    Handler requestProcessHandler, handlerForRoomIdleRunnable;
    DatabaseReference publicRooms, privateRooms, hiddenRooms;
    RoomListener publicRoomsListener, privateRoomsListener, hiddenRoomsListener;
    PrivateRoomRequestListener privateRoomRequestListener;
    Random random;
    Runnable roomIdleRunnable;

    /**
     * If the database reference or the signed-in user is missing, the activity is told of a fatal
     * error and setup stops here, so every field set below stays null.
     */
    public OnlineRoomManager(WaitingRoomActivity activity) {
        this.activity = activity;
        userName = activity.getUsername();
        firebaseAuth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance();
        if (database.getReference() == null || firebaseAuth.getCurrentUser() == null) {
            activity.onFatalDatabaseError();
            return;
        }
        handlerForRoomIdleRunnable = new Handler();
        requestProcessHandler = new Handler();
        waitingRoomsLayout = new WaitingRoomsLayout(activity, activity.findViewById(R.id.waitingRoomsLayoutMain), this);
        userId = firebaseAuth.getCurrentUser().getUid();
        listenersAdded = false;
        roomReady = false;
        requestListenerAdded = false;
        publicRooms = database.getReference().child(WaitingRoomConstants.WAITING_ROOMS);
        privateRooms = database.getReference().child(WaitingRoomConstants.PRIVATE_WAITING_ROOMS);
        hiddenRooms = database.getReference().child(WaitingRoomConstants.HIDDEN_WAITING_ROOMS);
        // Each list gets a one-time read through a RoomCleaner before any live listener is
        // attached by addListeners.
        publicRooms.addListenerForSingleValueEvent(new RoomCleaner());
        privateRooms.addListenerForSingleValueEvent(new RoomCleaner());
        hiddenRooms.addListenerForSingleValueEvent(new RoomCleaner());
        publicRoomsListener = new RoomListener(this, activity, RoomType.PUBLIC, publicRooms);
        privateRoomsListener = new RoomListener(this, activity, RoomType.PRIVATE, privateRooms);
        hiddenRoomsListener = new RoomListener(this, activity, RoomType.HIDDEN, hiddenRooms);
        createRoomButton = activity.findViewById(R.id.openRoomButton);
        createRoomButton.setOnClickListener(this);
        privateRoomRequestListener = new PrivateRoomRequestListener();
        random = new Random();
        // Posted 15 seconds after a join request in onTryToConnect, and cancelled by
        // onRequestAccepted, onRequestDeclined, removeListeners and onUserDisconnectRoom. If it
        // runs, connectedRoomId is still null, so onUserDisconnectRoom withdraws the pending
        // request. The room listeners are then attached again.
        roomIdleRunnable = new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) return;
                activity.stopWaiting();
                onUserDisconnectRoom();
                addListeners();
            }
        };
    }

    /**
     * Owner side of a join request. The owner's private room is read once, and the requester's
     * name is moved from "requests" to "players" only if the request is still there.
     */
    public void onConnectRequestAccepted(final String id) {
        if (connectedRoomId == null) return;
        privateRooms.child(connectedRoomId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                DataSnapshot requestSnapshot = null;
                boolean found = false;
                for (DataSnapshot child: dataSnapshot.child("requests").getChildren()) {
                    if (child.getKey().equals(id)) {
                        found = true;
                        requestSnapshot = child;
                        break;
                    }
                }
                if (found) {
                    // true if there is still room for more players after this one joins
                    boolean spaceLeft = dataSnapshot.child("players").getChildrenCount() < dataSnapshot.child("count").getValue(Integer.class) - 1;
                    privateRooms.child(connectedRoomId).child("players").child(id).setValue(requestSnapshot.getValue(String.class));
                    if (spaceLeft) {
                        // The listener is attached again only after the removal completes. A child
                        // listener is given every existing child when it is attached, so attaching
                        // it earlier would deliver this same request again.
                        privateRooms.child(connectedRoomId).child("requests").child(id).removeValue(new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(@Nullable DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                                setPrivateRoomRequestListener(true);
                            }
                        });
                    } else {
                        privateRooms.child(connectedRoomId).child("requests").child(id).removeValue();
                    }
                }
                // The requester has already withdrawn. The listener is attached again so that
                // later requests are still delivered.
                if (!found) {
                    setPrivateRoomRequestListener(true);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * As with an accepted request, the request listener comes back only once the removal is
     * confirmed, so the declined request is not delivered again.
     */
    public void onConnectRequestDeclined(String id) {
        if (connectedRoomId == null) return;
        privateRooms.child(connectedRoomId).child("requests").child(id).removeValue(new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(@Nullable DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                setPrivateRoomRequestListener(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == createRoomButton) {
            // The button's enabled state is set only by allowRoomCreate and forbidRoomCreate,
            // which follow doesUserHaveARoom.
            if (createRoomButton.isEnabled()) onCreateRoom();
            else Toast.makeText(activity, "Ha új szobát szeretnél nyitni, lépj ki a szobából, ahova korábban csatlakoztál.", Toast.LENGTH_SHORT).show();
        }
    }

    public void onCreateRoom() {
        activity.playSound(SoundManager.SoundType.CLICK);
        activity.showNewRoomDialog();
    }

    /**
     * The room listeners and the room views are cleared, but the user's membership and any pending
     * request are kept.
     */
    public void onActivityPaused() {
        removeListeners();
        waitingRoomsLayout.removeRooms();
    }

    public void doBeforeStartGame() {
        waitingRoomsLayout.removeRooms();
    }

    /**
     * The user leaves any room or request first. Both handlers are then emptied, so neither the
     * idle timeout nor a queued request runnable can run after teardown.
     */
    public void onActivityDestroy() {
        removeListeners();
        onUserDisconnectRoom();
        handlerForRoomIdleRunnable.removeCallbacksAndMessages(null);
        requestProcessHandler.removeCallbacksAndMessages(null);
        waitingRoomsLayout.removeRooms();
    }

    /**
     * Passing null tells the layout that the user is in no room.
     */
    public void allowRoomCreate() {
        createRoomButton.setEnabled(true);
        createRoomButton.setAlpha(1.0f);
        waitingRoomsLayout.onUserRoomIdChanged(null);
    }

    public void forbidRoomCreate() {
        createRoomButton.setEnabled(false);
        createRoomButton.setAlpha(0.4f);
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The waiting screen is kept while a game start is under way (roomReady) or while a join
     * request is still unanswered.
     */
    public void onStopWaiting() {
        if (!roomReady && requestRoomId == null) activity.stopWaiting();
    }

    /**
     * The listenersAdded flag makes sure each list has at most one child listener attached;
     * repeated calls do nothing.
     */
    public void addListeners() {
        if (listenersAdded) return;
        listenersAdded = true;
        privateRooms.addChildEventListener(privateRoomsListener);
        publicRooms.addChildEventListener(publicRoomsListener);
        hiddenRooms.addChildEventListener(hiddenRoomsListener);
    }

    public void removeListeners() {
        if (!listenersAdded) return;
        listenersAdded = false;
        // Leaving the room list also cancels a pending idle timeout, which would otherwise attach
        // the listeners again.
        handlerForRoomIdleRunnable.removeCallbacks(roomIdleRunnable);
        privateRooms.removeEventListener(privateRoomsListener);
        publicRooms.removeEventListener(publicRoomsListener);
        hiddenRooms.removeEventListener(hiddenRoomsListener);
    }

    /**
     * The user joins the invited room directly, without a request. An onDisconnect removal is
     * queued so that the server deletes the player entry if the connection drops.
     */
    public void onInvitationAccepted(String roomId, boolean hidden) {
        connectedRoomId = roomId;
        connectedRoomType = hidden ? RoomType.HIDDEN : RoomType.PRIVATE;
        if (!hidden) {
            privateRooms.child(roomId).child("players").child(userId).setValue(userName);
            privateRooms.child(roomId).child("players").child(userId).onDisconnect().removeValue();
        } else {
            hiddenRooms.child(roomId).child("players").child(userId).setValue(userName);
            hiddenRooms.child(roomId).child("players").child(userId).onDisconnect().removeValue();
        }
    }

    /**
     * A player not yet known to the activity is loaded instead of being shown. A blocked player's
     * request is declined at once, which also attaches the request listener again.
     */
    public void onPeerWantsToConnect(String playerId) {
        WaitingRoomPlayer player = activity.getPlayerWithId(playerId);
        if (player == null) {
            activity.tryToLoadRequestPlayer(playerId);
        } else {
            if (activity.isPlayerBlocked(playerId)) onConnectRequestDeclined(playerId);
            else activity.showConnectRequestDialog(player);
        }
    }

    public void messageRoomRemoved() {
        activity.showBottomMessage(R.drawable.cross_mark,"Sajnos a szobát törölték!", 2000);
    }

    /**
     * Sending a request counts as having a room, which blocks a second request or a new room until
     * an answer arrives or the 15000 ms timeout runs.
     */
    public void onTryToConnect(String roomId) {
        if (doesUserHaveARoom()) return;
        activity.startWaiting("Csatlakozási kérelem elküldve, a válaszra várunk...");
        requestRoomId = roomId;
        privateRooms.child(roomId).child("requests").child(userId).setValue(userName);
        handlerForRoomIdleRunnable.postDelayed(roomIdleRunnable, 1000 * 15);
    }

    /**
     * Layout updates and the button check run through the activity's room-event queue and are
     * never done inline on the listener callback.
     */
    public void onRoomAdded(Room room) {
        if (room == null) return;
        activity.postRoomEventRunnable(new Runnable() {
            @Override
            public void run() {
                waitingRoomsLayout.onRoomAdded(room);
                checkRoomCreation();
            }
        });
    }

    public void onRoomChanged(Room room) {
        if (room == null) return;
        activity.postRoomEventRunnable(new Runnable() {
            @Override
            public void run() {
                waitingRoomsLayout.onRoomChanged(room);
                checkRoomCreation();
            }
        });
    }

    public void onRoomRemoved(String roomId) {
        activity.postRoomEventRunnable(new Runnable() {
            @Override
            public void run() {
                waitingRoomsLayout.onRoomRemoved(roomId);
                checkRoomCreation();
            }
        });
    }

    /**
     * roomReady is set first so that onStopWaiting keeps the start screen and
     * ProcessRequestRunnable ignores late requests. All room ids are cleared only after the
     * activity has been handed the room.
     */
    public void onRoomReady(String roomId) {
        roomReady = true;
        activity.startWaiting("Indul a játék!");
        removeListeners();
        activity.onRoomReady(roomId);
        setBackOnGameStart();
    }

    /**
     * The user no longer holds a room, so the button is enabled again unless a join request is
     * still pending.
     */
    public void onPlayerNotInOwnRoom() {
        roomReady = false;
        connectedRoomId = null;
        checkRoomCreation();
    }

    /**
     * Requests are only ever written under the private list, so an accepted request always becomes
     * a PRIVATE membership.
     */
    public void onRequestAccepted() {
        handlerForRoomIdleRunnable.removeCallbacks(roomIdleRunnable);
        connectedRoomId = requestRoomId;
        connectedRoomType = RoomType.PRIVATE;
        requestRoomId = null;
        onStopWaiting();
    }

    public void onRequestDeclined() {
        handlerForRoomIdleRunnable.removeCallbacks(roomIdleRunnable);
        requestRoomId = null;
        onStopWaiting();
    }

    /**
     * The room ids are cleared before the removal is posted, so the queued checkRoomCreation sees
     * that the user has no room.
     */
    public void onConnectedRoomRemoved(String roomId) {
        connectedRoomId = null;
        connectedRoomType = null;
        messageRoomRemoved();
        onRoomRemoved(roomId);
    }

    /**
     * Any open connect-request dialog is closed as well, because the room it concerns no longer
     * exists.
     */
    public void onRequestedRoomRemoved(String roomId) {
        activity.hideConnectRequestDialogIfOpen();
        requestRoomId = null;
        onStopWaiting();
        messageRoomRemoved();
        onRoomRemoved(roomId);
    }

    /**
     * Resets all membership state once a game starts, so no room or request carries over to the
     * next visit to the room list.
     */
    private void setBackOnGameStart() {
        connectedRoomId = null;
        requestRoomId = null;
        connectedRoomType = null;
        roomReady = false;
    }

    /**
     * Builds the room record: its size, a creation time and the owner as its first player. The
     * "room_id" entry is set to null, and a null value in updateChildren deletes that child.
     */
    public void createWaitingRoom(int playerCount, RoomType roomType) {
        HashMap<String, Object> roomInfo = new HashMap<>();
        HashMap<String, Object> players = new HashMap<>();
        roomInfo.put("count", playerCount);
        players.put(userId, userName);
        roomInfo.put("timestamp", System.currentTimeMillis());
        roomInfo.put("players", players);
        roomInfo.put("room_id", null);
        switch (roomType) {
            case PUBLIC:
                // A public room gets a fresh push key. On disconnect only the owner's player entry
                // is removed, so the room itself stays listed.
                DatabaseReference publicRoom = publicRoomsListener.rooms.push();
                connectedRoomId = publicRoom.getKey();
                publicRoom.child("players").child(userId).onDisconnect().removeValue();
                publicRoom.updateChildren(roomInfo);
                break;
            case PRIVATE:
                // Private and hidden rooms are keyed by the owner's user id, so a user can own at
                // most one of each. doesUserHavePrivateRoom relies on this key.
                connectedRoomId = userId;
                roomInfo.put("requests", null);
                // Requests are watched only after the room record has been written. On disconnect
                // the whole private room is deleted.
                privateRooms.child(userId).updateChildren(roomInfo, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(@Nullable DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                        setPrivateRoomRequestListener(true);
                    }
                });
                privateRooms.child(connectedRoomId).onDisconnect().removeValue();
                break;
            case HIDDEN:
                connectedRoomId = userId;
                hiddenRooms.child(connectedRoomId).updateChildren(roomInfo);
                hiddenRooms.child(connectedRoomId).onDisconnect().removeValue();
                break;
        }
        connectedRoomType = roomType;
        // A local Room with the user inside is shown at once, without waiting for the database
        // listener to report it.
        final Room room = new Room(connectedRoomId, playerCount, roomType);
        room.addPlayer(activity.getUserPlayer());
        room.userInRoom = true;
        onRoomAdded(room);
        checkRoomCreation();
    }

    /**
     * An owner of a private or hidden room deletes the whole room, while a member removes only
     * their own entry. In a public room only the user's own entry is ever removed.
     */
    public void onUserDisconnectRoom() {
        handlerForRoomIdleRunnable.removeCallbacks(roomIdleRunnable);
        if (connectedRoomId != null && connectedRoomType != null) {
            switch (connectedRoomType) {
                case PUBLIC:
                    publicRooms.child(connectedRoomId).child("players").child(userId).removeValue();
                    break;
                case PRIVATE:
                    if (connectedRoomId.equals(userId)) privateRooms.child(connectedRoomId).removeValue();
                    else privateRooms.child(connectedRoomId).child("players").child(userId).removeValue();
                    break;
                case HIDDEN:
                    if (connectedRoomId.equals(userId)) hiddenRooms.child(connectedRoomId).removeValue();
                    else hiddenRooms.child(connectedRoomId).child("players").child(userId).removeValue();
                    // Only the hidden case removes the room from the layout directly.
                    waitingRoomsLayout.onRoomRemoved(connectedRoomId);
                    break;
                default:
                    break;
            }
            connectedRoomId = null;
            connectedRoomType = null;
        } else {
            // Without a room, a pending join request is withdrawn instead.
            if (requestRoomId != null) {
                privateRooms.child(requestRoomId).child("requests").child(userId).removeValue();
                requestRoomId = null;
            }
        }
        checkRoomCreation();
    }

    public void onUserConnectsPublicRoom(final String connectRoomId) {
        // The ids are set before the read, so doesUserHaveARoom blocks a second join while the
        // snapshot is still on its way.
        if (doesUserHaveARoom()) return;
        connectedRoomId = connectRoomId;
        connectedRoomType = RoomType.PUBLIC;
        publicRooms.child(connectRoomId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {
                // A missing "count" child means the room is gone, and the early membership is
                // undone.
                if (!dataSnapshot.hasChild("count")) {
                    connectedRoomId = null;
                    connectedRoomType = null;
                    return;
                }
                // Full means this user takes the last seat. For example, with count 3 and 2 listed
                // players, 2 == 2, so this user creates the game room instead of joining as a
                // plain player.
                boolean full = dataSnapshot.child("players").getChildrenCount() == dataSnapshot.child("count").getValue(Integer.class) - 1;
                if (full) {
                    makeGameRoom(dataSnapshot, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(@Nullable DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                            if (databaseError != null) {
                                onCancelled(databaseError);
                                return;
                            }
                            if (connectedRoomId == null) return;
                            // The waiting room is tagged with the game room id only if the write
                            // succeeded and the user has not left in the meantime.
                            addGameRoomIdToPublicRoom(dataSnapshot);
                        }
                    }, RoomType.PUBLIC);
                } else {
                    // The user may have left the room before this snapshot arrived.
                    if (!connectRoomId.equals(connectedRoomId)) return;
                    // The onDisconnect removal is registered before the player entry is written.
                    publicRooms.child(connectRoomId).child("players").child(userId).onDisconnect().removeValue();
                    publicRooms.child(connectRoomId).child("players").child(userId).setValue(userName);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                connectedRoomId = null;
                connectedRoomType = null;
            }
        });
    }

    /**
     * Every child of the old snapshot is copied, then "players" is replaced by a copy that also
     * holds this user. "room_id" is set to this user's id, which is the key of the game room that
     * makeGameRoom wrote.
     */
    private void addGameRoomIdToPublicRoom(DataSnapshot roomSnapshot) {
        if (connectedRoomId == null) return;
        HashMap<String, Object> roomInfo = new HashMap<>();
        HashMap<String, Object> players = new HashMap<>();
        for (DataSnapshot data: roomSnapshot.getChildren()) {
            if (data.getKey().equals("players")) {
                for (DataSnapshot player: data.getChildren()) {
                    players.put(player.getKey(), player.getValue());
                }
            }
            roomInfo.put(data.getKey(), data.getValue());
        }
        roomInfo.put("room_id", userId);
        players.put(userId, userName);
        roomInfo.put("players", players);
        publicRooms.child(connectedRoomId).updateChildren(roomInfo);
    }

    /**
     * Nothing happens if the listener is already in the requested state, or if the user does not
     * own a private room keyed by their own id.
     */
    public void setPrivateRoomRequestListener(boolean set) {
        if (requestListenerAdded == set) return;
        if (connectedRoomId == null || !connectedRoomId.equals(userId)) return;
        requestListenerAdded = set;
        if (set) privateRooms.child(connectedRoomId).child("requests").addChildEventListener(privateRoomRequestListener);
        else privateRooms.child(connectedRoomId).child("requests").removeEventListener(privateRoomRequestListener);
    }

    /**
     * For a public room the joining user is added, because they are not yet among the snapshot's
     * players. For a private room the request listener is detached so no new requests arrive while
     * the game starts.
     */
    public void makeGameRoom(DataSnapshot waitingRoom, @Nullable DatabaseReference.CompletionListener listener, RoomType type) {
        activity.hideConnectRequestDialogIfOpen();
        if (type == RoomType.PRIVATE) setPrivateRoomRequestListener(false);
        HashMap<String, Object> gameInfo = new HashMap<>();
        HashMap<String, Object> players = new HashMap<>();
        if (type == RoomType.PUBLIC) players.put(userId, userName);
        for (DataSnapshot player: waitingRoom.child("players").getChildren()) {
            players.put(player.getKey(), player.getValue(String.class));
        }
        gameInfo.put("players", players);
        gameInfo.put("ready", null);
        gameInfo.put("waiting_room_id", waitingRoom.getKey());
        // The room type is stored by its enum position (PUBLIC 0, PRIVATE 1, HIDDEN 2), so
        // reordering RoomType changes the stored values.
        gameInfo.put("room_type", type.ordinal());
        gameInfo.put("timestamp", System.currentTimeMillis());
        // Any earlier game room under this user's id is deleted first. Because updateChildren only
        // merges, fields left over from an earlier game would otherwise survive.
        database.getReference().child("game_rooms_v2").child(userId).removeValue(new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(@Nullable DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                if (listener != null) database.getReference().child("game_rooms_v2").child(userId).updateChildren(gameInfo, listener);
                else database.getReference().child("game_rooms_v2").child(userId).updateChildren(gameInfo);
            }
        });
    }

    public void checkRoomCreation() {
        if (doesUserHaveARoom()) forbidRoomCreate();
        else allowRoomCreate();
    }

    public boolean doesUserHaveARoom() {
        return connectedRoomId != null || requestRoomId != null;
    }

    public boolean doesUserHavePrivateRoom() {
        // This is true for an owned room of type PRIVATE or HIDDEN.
        return (connectedRoomType != null && connectedRoomType != RoomType.PUBLIC && connectedRoomId != null && connectedRoomId.equals(userId));
    }

    public boolean isUsersPrivateRoomHidden() {
        return (connectedRoomType != null && connectedRoomType == RoomType.HIDDEN && connectedRoomId != null && connectedRoomId.equals(userId));
    }

    /**
     * The listener detaches itself on each new request, so a second request is not handled until
     * the current one is answered.
     */
    class PrivateRoomRequestListener extends ChildEventListenerAdapter {
        @Override
        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
            setPrivateRoomRequestListener(false);
            requestProcessHandler.post(new ProcessRequestRunnable(dataSnapshot.getKey()));
        }
    }

    /**
     * Shows one request to the owner, unless the user has left the room or a game is already
     * starting.
     */
    class ProcessRequestRunnable implements Runnable {
        String id;
        public ProcessRequestRunnable(String id) {
            this.id = id;
        }

        @Override
        public void run() {
            if (connectedRoomId == null || roomReady) return;
            // Other queued request runnables are dropped so that only one dialog appears. Their
            // requests stay in the database and are delivered again when the listener is attached.
            requestProcessHandler.removeCallbacksAndMessages(null);
            onPeerWantsToConnect(id);
        }
    }
}
