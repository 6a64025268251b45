/*
 * Shows one waiting room as a card. It inflates the room item layout, styles it by layout type,
 * lists a player view for each player, shows a rule icon only when every player shares that rule,
 * and shows the number of free seats. update(Room, boolean) stores the room and posts a rebuild of
 * the players followed by a button refresh; update(boolean) alone refreshes only the title colour
 * and the button. The button's label and what a click sends to the listener depend on userInRoom
 * and the room type.
 */
package miridex.gazdalkodjunk.waiting_rooms.rooms;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.common_views.CustomButtonRound;
import miridex.gazdalkodjunk.waiting_rooms.WaitingRoomActivity;
import miridex.gazdalkodjunk.waiting_rooms.players.OnlinePlayerView;
import miridex.gazdalkodjunk.waiting_rooms.players.WaitingRoomPlayer;

public class WaitingRoomItem extends FrameLayout implements View.OnClickListener
{
    /**
     * Callbacks for the card's button: onConnect joins a public room directly, onTryConnect is
     * used for other room types, and onRemove leaves the room.
     */
    public interface WaitingRoomItemListener
    {
        void onConnect(String roomId);
        void onTryConnect(String roomId);
        void onRemove();
        String getUserId();
    }

    enum RoomLayoutType
    {
        OWN, PRIVATE, PUBLIC
    }

    String id;
    OnlineRoomManager.RoomType roomType;
    Room currentRoom;

    /**
     * Copied from currentRoom in update(boolean) and read by onClick to decide between leaving and
     * joining.
     */
    boolean userInRoom=false;
    boolean ownRoom;

    RoomLayoutType roomLayoutType;

    WaitingRoomActivity activity;
    View myView;
    ImageView lockImage;
    ImageView throwAgainAfter6Icon;
    ImageView buildHouseOnSpecialFieldsIcon;
    ImageView startingMoneyAmountIcon;
    TextView freePlaces;
    TextView roomTitle;
    LinearLayout playersLayout;
    View header;
    CustomButtonRound connectButton;

    WaitingRoomItemListener listener;

    /**
     * init has to run before update because update uses the views it looks up. update only posts
     * its work, so the players are filled in after the constructor returns.
     */
    public WaitingRoomItem(WaitingRoomActivity activity, WaitingRoomItemListener listener, Room room, boolean userCanConnect, boolean ownRoom)
    {
        super(activity);

        this.activity = activity;
        this.listener = listener;
        this.id = room.roomId;
        this.roomType = room.getRoomType();
        this.ownRoom = ownRoom;
        this.currentRoom = room;

        init(room.count, ownRoom);

        update(room, userCanConnect);
    }

    public String getItemId()
    {
        return id;
    }

    private void init(int playerCount, boolean ownRoom)
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        myView = inflater.inflate(R.layout.online_room_item, null);
        addView(myView);

        lockImage = myView.findViewById(R.id.lockedRoomIcon);
        throwAgainAfter6Icon = myView.findViewById(R.id.roomThrowAgainAfter6Icon);
        buildHouseOnSpecialFieldsIcon = myView.findViewById(R.id.roomBuyHouseOnSpecialFieldsIcon);
        startingMoneyAmountIcon = myView.findViewById(R.id.roomStartingMoneyAmountIcon);
        roomTitle = myView.findViewById(R.id.roomTitle);
        header = myView.findViewById(R.id.onlineRoomItemHeader);
        playersLayout = myView.findViewById(R.id.onlineRoomPlayerNamesLayout);
        freePlaces = myView.findViewById(R.id.freePlacesText);

        roomTitle.setText("SZOBA " + String.valueOf(playerCount) + " JÁTÉKOSNAK");

        connectButton = findViewById(R.id.roomItemConnectButton);
        connectButton.setOnClickListener(this);

        // Only a non-public own room gets the OWN styling. An own public room uses the PUBLIC
        // layout, though update still labels its button "x" while the user is in it.
        if(roomType != OnlineRoomManager.RoomType.PUBLIC && ownRoom)
        {
            connectButton.setText("x");
            roomLayoutType = RoomLayoutType.OWN;
        }
        else if(roomType == OnlineRoomManager.RoomType.PUBLIC)
        {
            roomLayoutType = RoomLayoutType.PUBLIC;
        }
        else
        {
            roomLayoutType = RoomLayoutType.PRIVATE;
        }

        initRoomType();
    }

    private void initRoomType()
    {
        switch (roomLayoutType)
        {
            case OWN:
                header.setBackgroundResource(R.drawable.own_room_title);
                myView.setBackgroundResource(R.drawable.own_room_bg);
                lockImage.setImageResource(R.drawable.lock_icon_black);
                roomTitle.setTextColor(Color.BLACK);
                break;
            case PRIVATE:
                myView.setBackgroundResource(R.drawable.locked_room_bg);
                break;
            case PUBLIC:
                lockImage.setVisibility(GONE);
                break;
        }

    }

    public void update(final Room room, final boolean userCanConnect)
    {
        currentRoom = room;

        // currentRoom is read when the runnable runs, not when it is posted. If update is called
        // twice before it runs, both runs draw the latest room.
        post(new Runnable() {
            @Override
            public void run() {
                setPlayers(currentRoom);
                update(userCanConnect);
            }
        });
    }

    public void update(boolean userCanConnect) //REFRESH THIS ROOM ITEM
    {
        if(!userCanConnect)
        {
            connectButton.disable();
        }
        else
        {
            connectButton.enable();
        }

        userInRoom = currentRoom.isUserInRoom();//IS USER CONNECTED TO THIS ROOM?

        // Own rooms keep the title colour set in initRoomType; other rooms turn warm yellow while
        // the user is in them.
        if(!ownRoom)
        {
            if(userInRoom)
            {
                roomTitle.setTextColor(getResources().getColor(R.color.warm_yellow));
            }
            else
            {
                roomTitle.setTextColor(Color.WHITE);
            }
        }

        if(currentRoom.isUserInRoom())
        {
            // The button is enabled even when userCanConnect is false, so a user inside a room can
            // always leave it.
            connectButton.enable();
            connectButton.setText(ownRoom ? "x":"-");             //USED AS REMOVE BUTTON
        }
        else
        {
            connectButton.setText("+");            //USED AS CONNECT BUTTON
        }
    }



    /*
     * PLAYERS OF THIS ROOM - REFRESH
     */
    private void setPlayers(Room room)
    {
        // Player views are rebuilt from scratch on each refresh rather than diffed.
        playersLayout.removeAllViews();
        for(WaitingRoomPlayer player: room.getPlayers())
        {
            WaitingRoomPlayerView playerView = new WaitingRoomPlayerView(activity, player);
            playersLayout.addView(playerView);
        }

        setStartingMoneyAmountIcon(room.getPlayers());
        setBuildHouseOnSpecialFieldsIcon(room.getPlayers());
        setThrowAgainAfter6Icon(room.getPlayers());
        // Free seats are count minus the players present, for example count 4 with 3 players shows
        // 1.
        freePlaces.setText(String.valueOf(room.count - room.getPlayers().size()) + " szabad hely!");
    }



    /*
     * PLAYERS IS USING BUY HOUSE ON SPECIAL FIELD ROOM SETTING
     */
    private void setBuildHouseOnSpecialFieldsIcon(ArrayList<WaitingRoomPlayer> players)
    {
        // Starts true, so an empty player list also shows the icon.
        boolean allPlayersUsesBuyHouseOnSpecialFields = true;
        for(WaitingRoomPlayer player: players)
        {
            if(!player.buyHouseOnSpecialFields)
            {
                allPlayersUsesBuyHouseOnSpecialFields = false;
                break;
            }
        }

        buildHouseOnSpecialFieldsIcon.setVisibility(allPlayersUsesBuyHouseOnSpecialFields ? View.VISIBLE:View.GONE);
    }



    /*
     * PLAYERS IS USING THROW AGAIN AFTER 6 ROOM SETTING
     */
    private void setThrowAgainAfter6Icon(ArrayList<WaitingRoomPlayer> players)
    {
        boolean allPlayersUsesAfter6ThrowAgain = true;
        for(WaitingRoomPlayer player: players)
        {
            if(!player.throwAgainAfter6)
            {
                allPlayersUsesAfter6ThrowAgain = false;
                break;
            }
        }

        throwAgainAfter6Icon.setVisibility(allPlayersUsesAfter6ThrowAgain ? View.VISIBLE:View.GONE);
    }



    /*
     * PLAYERS STARTING MONEY AMOUNT ROOM SETTING
     */
    private void setStartingMoneyAmountIcon(ArrayList<WaitingRoomPlayer> players)
    {
        // With no players the icon is left as it was.
        if(players.isEmpty())
        {
            return;
        }

        // Every player is compared with the first, and -1 marks a hidden amount. The loop stops at
        // the first differing player, so differingPlayerHidden depends only on that player. For
        // example, [20000, -1] hides the icon, and [5000, 50000] shows the mixed case.
        int currentAmount = players.get(0).startingMoneyAmount;
        boolean allPlayersSame = true;
        boolean differingPlayerHidden = false;
        for(WaitingRoomPlayer player: players)
        {
            if(player.startingMoneyAmount == currentAmount)
            {
                continue;
            }
            if(player.startingMoneyAmount == -1)
            {
                differingPlayerHidden = true;
            }
            allPlayersSame = false;
            break;
        }

        // The icon is hidden when the first amount is hidden, or when the first differing player's
        // amount is hidden.
        if(currentAmount == -1 || differingPlayerHidden)
        {
            startingMoneyAmountIcon.setVisibility(GONE);
        }
        else if(allPlayersSame)
        {
            // OWN cards use the inverse drawables, matching their own-room background; the other
            // cards use the player list's resources.
            int res = roomLayoutType == RoomLayoutType.OWN ?
                    WaitingRoomPlayerView.getInverseResourceOfStartingAmount(currentAmount):
                    OnlinePlayerView.getResourceOfStartingAmount(currentAmount);
            startingMoneyAmountIcon.setImageResource(res);
            startingMoneyAmountIcon.setVisibility(VISIBLE);
        }
        else
        {
            // Mixed amounts show the 20000 icon.
            int res = roomLayoutType == RoomLayoutType.OWN ?
                    WaitingRoomPlayerView.getInverseResourceOfStartingAmount(20000):
                    OnlinePlayerView.getResourceOfStartingAmount(20000);
            startingMoneyAmountIcon.setImageResource(res);
            startingMoneyAmountIcon.setVisibility(VISIBLE);
        }

    }








    @Override
    public void onClick(View view)
    {
        // Clicks are dropped while the button is disabled.
        if(view == connectButton && connectButton.isButtonEnabled())
        {
            if(userInRoom)
            {
                listener.onRemove();
            }
            else if(roomType == OnlineRoomManager.RoomType.PUBLIC)
            {
                listener.onConnect(id);
            }
            else
            {
                listener.onTryConnect(id);
            }
        }
    }
}
