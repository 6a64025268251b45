/*
 * Listens for child events under a rooms node, turns each room snapshot into a Room and sends it
 * to OnlineRoomManager. Events are routed by whether the room is the user's connected room, the
 * room the user asked to join, or any other room. A room can be listed while it has count and
 * players children and no room_id; room_id is written once the game room has been made. For the
 * connected room, checkMyRoom handles game start, removal, the user no longer being in it, and
 * building the game room when the room fills. The manager's connectedRoomId, requestRoomId and
 * roomReady are read on each event, so they steer which branch runs.
 */
package miridex.gazdalkodjunk.waiting_rooms.rooms;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import miridex.gazdalkodjunk.waiting_rooms.OnlineNotificationsManager;
import miridex.gazdalkodjunk.waiting_rooms.WaitingRoomActivity;
import miridex.gazdalkodjunk.waiting_rooms.players.WaitingRoomPlayer;

public class RoomListener implements ChildEventListener
{
    WaitingRoomActivity activity;
    OnlineRoomManager roomManager;
    OnlineRoomManager.RoomType roomType;
    DatabaseReference rooms;
    String userId;

    public RoomListener(OnlineRoomManager roomManager, WaitingRoomActivity activity, OnlineRoomManager.RoomType roomType, DatabaseReference rooms)
    {
        this.roomType = roomType;
        this.roomManager = roomManager;
        this.userId = roomManager.userId;
        this.activity = activity;
        this.rooms = rooms;
    }

    /**
     * Returns null when count is missing. Otherwise the snapshot key becomes the room id and each
     * players child becomes a player: the activity's own player for the user's id (which also sets
     * userInRoom), a player already known to the activity, or a new one built from the child's
     * string value and key.
     */
    private Room createRoomFromSnapshot(DataSnapshot dataSnapshot)
    {
        Integer playerCount;
        if((playerCount=dataSnapshot.child("count").getValue(Integer.class)) == null)return null;

        Room room = new Room(dataSnapshot.getKey(), playerCount, roomType);

        for(DataSnapshot ds: dataSnapshot.child("players").getChildren())
        {
            if(ds.getKey().equals(userId))
            {
                room.userInRoom = true;
                room.addPlayer(activity.getUserPlayer());
            }
            else
            {
                WaitingRoomPlayer player = activity.getPlayerWithId(ds.getKey());
                if(player == null)player = new WaitingRoomPlayer(ds.getValue(String.class), ds.getKey());
                room.addPlayer(player);
            }
        }
        return room;
    }

    @Override
    public void onChildAdded( DataSnapshot dataSnapshot, String s)
    {
        // Additions of the user's own room and of any room in a HIDDEN lobby are ignored; only
        // valid rooms of other types are listed.
        if(dataSnapshot.getKey().equals(roomManager.connectedRoomId))
        {
            //OWN ROOM WAS JUST CREATED
        }
        else if(roomType == OnlineRoomManager.RoomType.HIDDEN)
        {
            //ROOMS CANNOT BE LISTED AT HIDDEN KINDA LOBBY
        }
        else if(isRoomValid(dataSnapshot))
        {
            Room room = createRoomFromSnapshot(dataSnapshot);
            roomManager.onRoomAdded(room);
        }
    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String s)
    {
        if(dataSnapshot.getKey().equals(roomManager.connectedRoomId)) //UPDATING OWN ROOM
        {
            checkMyRoom(dataSnapshot);
        }
        else if(dataSnapshot.getKey().equals(roomManager.requestRoomId)) //UPDATING REQUEST ROOM
        {
            checkRequestRoom(dataSnapshot);
        }
        else if(!isRoomValid(dataSnapshot) || isRoomFull(dataSnapshot)) //EVERY OTHER RANDOM ROOMS MODIFIED - REMOVE - CAN BE TEMPORARY ONLY
        {
            roomManager.onRoomRemoved(dataSnapshot.getKey());
        }
        else if(roomType != OnlineRoomManager.RoomType.HIDDEN) //ROOM STILL ALIVE, UPDATE
        {
            Room room = createRoomFromSnapshot(dataSnapshot);
            roomManager.onRoomChanged(room);
        }

    }

    private boolean isRoomFull(DataSnapshot dataSnapshot)
    {
        // False when count is absent, so a room with no count is never seen as full here.
        return dataSnapshot.child("count").exists() && dataSnapshot.child("players").getChildrenCount() == dataSnapshot.child("count").getValue(Integer.class);
    }

    private boolean isRoomValid(DataSnapshot dataSnapshot)
    {
        // A room that already has room_id has started its game, so it no longer counts as a
        // waiting room.
        return !dataSnapshot.child("room_id").exists() && dataSnapshot.child("count").exists() && dataSnapshot.child("players").exists();
    }

    /**
     * Acceptance is tested first, by the user's key under players. A still-valid room whose
     * requests entry for the user has gone means a decline. An invalid room means the request is
     * cancelled. A valid room that still holds the request changes nothing, since the request is
     * still pending.
     */
    private void checkRequestRoom(DataSnapshot dataSnapshot)
    {
        if( dataSnapshot.child("players").child(userId).exists() )
        {
            //REQUEST WAS ACCEPTED
            roomManager.onRequestAccepted();
            // The path is built from connectedRoomId as it stands after onRequestAccepted has run,
            // so these two lines keep their order. The entry is removed on the server if this
            // client disconnects.
            rooms.child(roomManager.connectedRoomId).child("players").child(userId).onDisconnect().removeValue();
            activity.onUserEvent(OnlineNotificationsManager.UserAction.CONNECT_REQUEST_ACCEPTED, null);
            // The same snapshot goes through the own-room checks, so a room that is already full
            // or started is handled at once.
            checkMyRoom(dataSnapshot);
        }
        else if(isRoomValid(dataSnapshot) && !dataSnapshot.child("requests").child(userId).exists())
        {
            //REQUEST WAS DECLINED
            roomManager.onRequestDeclined();
            activity.onUserEvent(OnlineNotificationsManager.UserAction.CONNECT_REQUEST_DECLINED, null);
        }
        else if(!isRoomValid(dataSnapshot))
        {
            //CANCELLING PENDING REQUEST
            activity.hideConnectRequestDialogIfOpen();
            roomManager.onRequestDeclined();
            roomManager.onRoomRemoved(dataSnapshot.getKey());
            roomManager.messageRoomRemoved();
        }
    }

    private void checkMyRoom(DataSnapshot dataSnapshot)
    {
        if( dataSnapshot.child("room_id").exists() ) //ROOM FULL, GAME STARTED
        {
            if( dataSnapshot.child("players").child(userId).exists() ) //FIRST MESSAGE ONLY: PLAYER IS STILL IN ROOM
            {
                // roomReady keeps onRoomReady to one call, because later changes to the room still
                // carry room_id.
                if(roomManager.roomReady) //NOT FIRST MESSAGE
                {
                    return;
                }
                roomManager.onRoomReady(dataSnapshot.child("room_id").getValue(String.class));
            }
            else
            {
                //PLAYER IS NOT IN HIS OWN ROOM, HE'S CONNECTED TO ANOTHER ONE
                roomManager.onPlayerNotInOwnRoom();
            }

            return;
        }

        if(!isRoomValid(dataSnapshot))
        {
            roomManager.onRoomRemoved(dataSnapshot.getKey());
            //CANCELLING OWN ROOM WHILE CONNECTED
            return;
        }

        // The room is valid but the user's key has left players. The room is still refreshed so
        // the list shows its current players.
        if (!dataSnapshot.child("players").child(userId).exists())
        {
            roomManager.onPlayerNotInOwnRoom();
            roomManager.onRoomChanged(createRoomFromSnapshot(dataSnapshot)); //UPDATING MY ROOM AFTER REJECTION(s)
            return;
        }

        roomManager.onRoomChanged(createRoomFromSnapshot(dataSnapshot)); //UPDATING MY ROOM

        //GAME RECREATION CHECK
        if(dataSnapshot.child("players").getChildrenCount() == dataSnapshot.child("count").getValue(Integer.class)
            && dataSnapshot.getKey().equals(userId))
        {
            roomManager.makeGameRoom(dataSnapshot, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference)
                {
                    // After a failed build no client is sent to a room that was never made.
                    if(databaseError != null)
                    {
                        activity.onFatalDatabaseError();
                        return;
                    }
                    // room_id is written only after the build succeeds. That write makes the next
                    // change event for this room take the room_id branch above.
                    rooms.child(dataSnapshot.getKey()).child("room_id").setValue(userId);
                }
            }, roomType);

        }
    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot)
    {
        // Removals are routed the same way as changes, so the manager can tell losing its own room
        // or its requested room from a plain list removal.
        if(dataSnapshot.getKey().equals(roomManager.connectedRoomId))
        {
            roomManager.onConnectedRoomRemoved(dataSnapshot.getKey());
        }
        else if(dataSnapshot.getKey().equals(roomManager.requestRoomId))
        {
            roomManager.onRequestedRoomRemoved(dataSnapshot.getKey());
        }
        else
        {
            roomManager.onRoomRemoved(dataSnapshot.getKey());
        }
    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String s) {}

    @Override
    public void onCancelled(DatabaseError databaseError) {}
}
