/*
 * Keeps three on-screen lists of waiting rooms (public, private and a single hidden room) in step
 * with room events from an OnlineRoomManager. Events come in through onRoomAdded, onRoomChanged
 * and onRoomRemoved, which wrap each one in a RoomAction and post it to a Handler, so the map and
 * view updates run in posting order on one looper. Each action first updates userRoomId, then
 * edits the id-keyed item maps at once and posts the matching view change to its layout. The
 * empty-list text shows only while nothing is tracked, and clicking it asks the manager to create
 * a room.
 */
package miridex.gazdalkodjunk.waiting_rooms.rooms;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.ConcurrentHashMap;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.helpers.ConvertHelper;
import miridex.gazdalkodjunk.waiting_rooms.WaitingRoomActivity;

/**
 * Acts as the listener for every WaitingRoomItem it builds, passing their remove, connect and user
 * id requests on to roomManager; each of these does nothing, or returns an empty id, when the
 * manager is null.
 */
public class WaitingRoomsLayout implements WaitingRoomItem.WaitingRoomItemListener, View.OnClickListener
{
    /**
     * Shared by every item view added here: full width, wrap height, and a 4 dp margin on each
     * side converted to pixels.
     */
    LinearLayout.LayoutParams params;
    WaitingRoomActivity context;
    LinearLayout hiddenRoomLayout, publicRoomsLayout, privateRoomsLayout;
    /**
     * Keyed by room id; an entry is put or removed at once, before its posted view change runs, so
     * containsKey reflects the latest event even while the view is still pending.
     */
    ConcurrentHashMap<String, WaitingRoomItem> currentPublicItems, currentPrivateItems;
    WaitingRoomItem currentHiddenRoom;
    View mainView;
    TextView noRoomsText;
    OnlineRoomManager roomManager;
    /**
     * Id of the room the user is in, or null when in none; items are built and updated with the
     * flag userRoomId == null.
     */
    String userRoomId;
    boolean connecting = false;

    public WaitingRoomsLayout(WaitingRoomActivity context, View view, OnlineRoomManager roomManager)
    {
        this.context = context;
        mainView = view;
        this.roomManager = roomManager;
        publicRoomsLayout = view.findViewById(R.id.publicWaitingRoomsLayout);
        privateRoomsLayout = view.findViewById(R.id.privateWaitingRoomsLayout);
        hiddenRoomLayout = view.findViewById(R.id.hiddenWaitingRoomLayout);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginPixels = (int) ConvertHelper.convertDpToPixel(4, context);
        params.leftMargin = marginPixels;
        params.rightMargin = marginPixels;
        params.topMargin = marginPixels;
        params.bottomMargin = marginPixels;
        noRoomsText = view.findViewById(R.id.openNewRoomTextView);
        noRoomsText.setOnClickListener(this);
        currentPublicItems = new ConcurrentHashMap<>();
        currentPrivateItems = new ConcurrentHashMap<>();
        // The no-argument Handler binds to the looper of the thread running this constructor, so
        // every RoomAction runs there in the order it was posted.
        waitingRoomsEventHandler = new Handler();
    }

    public void removeRooms()
    {
        LinearLayout[] layouts = new LinearLayout[]{publicRoomsLayout, privateRoomsLayout, hiddenRoomLayout};
        for (LinearLayout layout : layouts)
        {
            layout.removeAllViews();
        }
        // Shown directly rather than through checkEmptyText, since every map and the hidden room
        // were just cleared.
        noRoomsText.setVisibility(View.VISIBLE);
        currentPublicItems.clear();
        currentPrivateItems.clear();
        currentHiddenRoom = null;
    }

    @Override
    public void onClick(View view)
    {
        // The listener is registered only on noRoomsText, so a click creates a room only while
        // that text is showing.
        if (noRoomsText.getVisibility() == View.VISIBLE)
        {
            roomManager.onCreateRoom();
        }
    }

    public void onUserRoomIdChanged(String newUserRoomId)
    {
        // Returns when the id is unchanged, including null to null, so items are refreshed only on
        // a real change. Example: going from null to "r1", each public and private item gets
        // update(false); going from "r1" back to null, they get update(true). The hidden item is
        // not refreshed here.
        if (userRoomId == null && newUserRoomId == null)
        {
            return;
        }
        if (userRoomId != null && userRoomId.equals(newUserRoomId))
        {
            return;
        }
        userRoomId = newUserRoomId;
        updateItems(currentPublicItems, newUserRoomId != null);
        updateItems(currentPrivateItems, newUserRoomId != null);
    }

    public void onRoomAdded(Room roomToAdd)
    {
        // The three event methods only post; the actual work happens later in RoomAction.run.
        waitingRoomsEventHandler.post(new RoomAction(ActionType.ADDED, roomToAdd.roomId, roomToAdd));
    }

    public void onRoomRemoved(String id)
    {
        waitingRoomsEventHandler.post(new RoomAction(ActionType.REMOVED, id, null));
    }

    public void onRoomChanged(Room room)
    {
        waitingRoomsEventHandler.post(new RoomAction(ActionType.CHANGED, room.roomId, room));
    }

    private void updateItems(ConcurrentHashMap<String, WaitingRoomItem> roomsToUpdate, boolean hasUserRoom)
    {
        for (WaitingRoomItem item : roomsToUpdate.values())
        {
            item.update(!hasUserRoom);
        }
    }

    private void checkEmptyText()
    {
        // Called after each view change so the text follows the maps; the hidden room counts as
        // one room.
        if (currentPrivateItems.isEmpty() && currentPublicItems.isEmpty() && currentHiddenRoom == null)
        {
            noRoomsText.setVisibility(View.VISIBLE);
        } else
        {
            noRoomsText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRemove()
    {
        if (roomManager == null)
        {
            return;
        }
        roomManager.onUserDisconnectRoom();
    }

    @Override
    public void onConnect(String id)
    {
        if (connecting)
        {
            return;
        }
        if (roomManager == null)
        {
            return;
        }
        // The flag makes any nested onConnect call made while onUserConnectsPublicRoom is still
        // running return at once.
        connecting = true;
        roomManager.onUserConnectsPublicRoom(id);
        connecting = false;
    }

    @Override
    public void onTryConnect(String id)
    {
        if (roomManager == null)
        {
            return;
        }
        roomManager.onTryToConnect(id);
    }

    @Override
    public String getUserId()
    {
        if (roomManager == null)
        {
            return "";
        }
        return roomManager.userId;
    }

    class RoomAction implements Runnable
    {
        /**
         * Null for REMOVED actions, so only the ADDED and CHANGED paths read it.
         */
        Room room;
        String id;
        ActionType actionType;

        public RoomAction(ActionType type, String id, Room room)
        {
            actionType = type;
            this.id = id;
            this.room = room;
        }

        @Override
        public void run()
        {
            switch (actionType)
            {
                case REMOVED:
                    onRoomRemoved();
                    break;
                case CHANGED:
                    onRoomChanged();
                    break;
                case ADDED:
                    onRoomAdded();
                    break;
            }
        }

        /**
         * Each map entry is removed at once and only its view inside the posted runnable, so a room
         * added again before it runs is kept.
         */
        private void onRoomRemoved()
        {
            // Clears userRoomId first so the remaining items are refreshed as if the user had no
            // room.
            if (id.equals(userRoomId))
            {
                onUserRoomIdChanged(null);
            }
            // The hidden room is checked first, and an id is looked up in at most one of the three
            // places.
            if (currentHiddenRoom != null && currentHiddenRoom.getItemId().equals(id))
            {
                final WaitingRoomItem hiddenItem = currentHiddenRoom;
                currentHiddenRoom = null;
                hiddenRoomLayout.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        hiddenRoomLayout.removeView(hiddenItem);
                        checkEmptyText();
                    }
                });
            } else if (currentPublicItems.containsKey(id))
            {
                final WaitingRoomItem publicItem = currentPublicItems.remove(id);
                publicRoomsLayout.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        publicRoomsLayout.removeView(publicItem);
                        checkEmptyText();
                    }
                });

            } else if (currentPrivateItems.containsKey(id))
            {
                final WaitingRoomItem privateItem = currentPrivateItems.remove(id);
                privateRoomsLayout.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        privateRoomsLayout.removeView(privateItem);
                        checkEmptyText();
                    }
                });
            }
        }

        private void onRoomAdded()
        {
            if (roomManager == null)
            {
                return;
            }
            // Records the user's room before building the item, so the userRoomId == null flag
            // passed to the constructor is current.
            if (room.isUserInRoom() && !room.roomId.equals(userRoomId))
            {
                onUserRoomIdChanged(room.roomId);
            }
            switch (room.roomType)
            {
                case PUBLIC:
                    // A duplicate ADDED for a public or private id is ignored, because the map
                    // holds the item as soon as it is put, before its view is attached.
                    if (currentPublicItems.containsKey(id))
                    {
                        return;
                    }
                    WaitingRoomItem item = new WaitingRoomItem(context, WaitingRoomsLayout.this, room, userRoomId == null, false);
                    currentPublicItems.put(room.roomId, item);
                    publicRoomsLayout.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            publicRoomsLayout.addView(item, params);
                            checkEmptyText();
                        }
                    });
                    break;
                case PRIVATE:
                    if (currentPrivateItems.containsKey(id))
                    {
                        return;
                    }
                    // The last constructor flag is true when the manager's user id equals the room
                    // id.
                    WaitingRoomItem privateItem = new WaitingRoomItem(context, WaitingRoomsLayout.this, room, userRoomId == null, roomManager.getUserId().equals(room.roomId));
                    currentPrivateItems.put(room.roomId, privateItem);
                    privateRoomsLayout.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // A private room the user is in goes to the top of the list; any other
                            // private room is appended.
                            if(room.isUserInRoom())
                            {
                                privateRoomsLayout.addView(privateItem, 0, params);

                            } else
                            {
                                privateRoomsLayout.addView(privateItem, params);
                            }
                            checkEmptyText();
                        }
                    });
                    break;
                case HIDDEN:
                    // Unlike the other types, the hidden item is built with the no-room flag true,
                    // and its view is added right away without posting, replacing the
                    // currentHiddenRoom reference.
                    currentHiddenRoom = new WaitingRoomItem(context, WaitingRoomsLayout.this, room, true, roomManager.getUserId().equals(room.roomId));
                    hiddenRoomLayout.addView(currentHiddenRoom, params);
                    checkEmptyText();
                    break;
            }
        }

        private void onRoomChanged()
        {
            // Syncs userRoomId before the switch: joining a room records it, leaving the recorded
            // room clears it, and any other case leaves it unchanged.
            if (room.isUserInRoom() && !room.roomId.equals(userRoomId))
            {
                onUserRoomIdChanged(room.roomId);
            } else if (room.roomId.equals(userRoomId) && !room.isUserInRoom())
            {
                onUserRoomIdChanged(null);
            }
            switch (room.roomType)
            {
                case PUBLIC:
                    WaitingRoomItem item = currentPublicItems.get(room.roomId);
                    if (item != null)
                    {
                        item.update(room, userRoomId == null);
                    } else
                    {
                        // A change for a room not yet tracked is treated as an add, reusing this
                        // action's room.
                        onRoomAdded();
                    }
                    break;
                case PRIVATE:
                    WaitingRoomItem privateItem = currentPrivateItems.get(room.roomId);
                    if (privateItem != null)
                    {
                        privateItem.update(room, userRoomId == null);
                        // Moves the room the user is in to the top of the list.
                        if(room.isUserInRoom() && privateRoomsLayout.indexOfChild(privateItem) > 0){
                            // indexOfChild returns -1 while the item's addView is still pending,
                            // so a just-added item is not moved; addView(child, 0) keeps the
                            // layout params it was first added with.
                            privateRoomsLayout.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    privateRoomsLayout.removeView(privateItem);
                                    privateRoomsLayout.addView(privateItem, 0);
                                }
                            });
                        }
                    } else
                    {
                        onRoomAdded();
                    }
                    break;
                case HIDDEN:
                    if (currentHiddenRoom == null)
                    {
                        onRoomAdded();
                    } else if (!room.userInRoom)
                    {
                        // A hidden room the user is no longer in is removed using this action's
                        // id, which is the room's own id.
                        onRoomRemoved();
                    } else
                    {
                        // The hidden item is always updated with the no-room flag false.
                        currentHiddenRoom.update(room, false);
                    }
                    break;
            }

        }
    }

    /**
     * Kinds of room event; run sends each one to the matching RoomAction method.
     */
    enum ActionType
    {
        REMOVED, CHANGED, ADDED
    }

    /**
     * Set in the constructor, and every room event is posted to it.
     */
    Handler waitingRoomsEventHandler;
}
