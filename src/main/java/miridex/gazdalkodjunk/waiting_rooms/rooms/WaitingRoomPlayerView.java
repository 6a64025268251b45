/*
 * Shows one player inside a room card: it inflates the player row layout and fills in the name,
 * rule icons, counters and emoji marker from the WaitingRoomPlayer. A starting amount of -1 hides
 * the amount icon, and a rule the player does not use hides that rule's icon. Friend and block
 * counts of -1 show "?". The static resource mapper is also used by WaitingRoomItem for OWN cards.
 */
package miridex.gazdalkodjunk.waiting_rooms.rooms;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.waiting_rooms.WaitingRoomActivity;
import miridex.gazdalkodjunk.waiting_rooms.players.WaitingRoomPlayer;
import miridex.gazdalkodjunk.waiting_rooms.util.Emoji;

public class WaitingRoomPlayerView extends FrameLayout implements View.OnClickListener
{
    WaitingRoomActivity activity;
    WaitingRoomPlayer player;

    public WaitingRoomPlayerView(WaitingRoomActivity activity, WaitingRoomPlayer player)
    {
        super(activity);

        this.activity = activity;
        this.player = player;

        init();
    }

    private void init()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // findViewById below is called on this FrameLayout, and it finds the inflated views only
        // because addView has already attached them.
        View view = inflater.inflate(R.layout.online_player_in_waiting_room, null);
        addView(view);

        ((TextView)view.findViewById(R.id.waitingRoomPlayerName)).setText(player.name);


        if(player.startingMoneyAmount == -1)
        {
            findViewById(R.id.waitingRoomPlayerStartingMoneyAmountIcon).setVisibility(GONE);
        }
        else
        {
            ((ImageView)findViewById(R.id.waitingRoomPlayerStartingMoneyAmountIcon)).setImageResource(getInverseResourceOfStartingAmount(player.startingMoneyAmount));
            findViewById(R.id.waitingRoomPlayerStartingMoneyAmountIcon).setOnClickListener(this);
        }

        if(!player.throwAgainAfter6)
        {
            findViewById(R.id.waitingRoomPlayerThrowAgainAfter6Icon).setVisibility(GONE);
        }
        else
        {
            findViewById(R.id.waitingRoomPlayerThrowAgainAfter6Icon).setOnClickListener(this);
        }

        if(!player.buyHouseOnSpecialFields)
        {
            findViewById(R.id.waitingRoomPlayerBuyHouseOnSpecialFieldsIcon).setVisibility(GONE);
        }
        else
        {
            findViewById(R.id.waitingRoomPlayerBuyHouseOnSpecialFieldsIcon).setOnClickListener(this);
        }

        ((TextView)findViewById(R.id.friendCounterInWaitingRoom)).setText(player.friendCount == -1 ? "?":"x" + String.valueOf(player.friendCount));
        ((TextView)findViewById(R.id.blockCounterInWaitingRoom)).setText(player.blockCount == -1 ? "?":"x" + String.valueOf(player.blockCount));

        ((ImageView)findViewById(R.id.waitingRoomPlayerMarker)).setImageResource(Emoji.emojiResources[player.chosenEmoji]);
    }

    @Override
    public void onClick(View view)
    {
        view.getId();
    }

    /**
     * Maps 5000, 20000, 50000 and 100000 to their inverse drawables; any other amount falls back
     * to the 20000 one.
     */
    public static int getInverseResourceOfStartingAmount(int amount)
    {
        switch (amount)
        {
            case 5000:
                return R.drawable.starting_amount_5000_inverse;
            case 20000:
                return R.drawable.starting_amount_20000_inverse;
            case 50000:
                return R.drawable.starting_amount_50000_inverse;
            case 100000:
                return R.drawable.starting_amount_100000_inverse;
            default:
                return R.drawable.starting_amount_20000_inverse;
        }
    }
}
