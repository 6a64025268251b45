/*
 * Fills a player card from dummy_player_view that has no click handling. It shows the name, chosen
 * emoji, the three counters with -1 as "?", and the setting icons using the dark starting-money
 * drawable. It ignores the player's state, and a block count of 0 shows "x0" instead of being
 * hidden. Views are looked up with findViewById on each call.
 */
package miridex.gazdalkodjunk.waiting_rooms.players;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.waiting_rooms.util.Emoji;

public class OnlinePlayerViewDummy extends FrameLayout
{
	public OnlinePlayerViewDummy(Context context)
	{
		super(context);
		this.addView(LayoutInflater.from(context).inflate(R.layout.dummy_player_view, null));
	}

	public void setPlayer(WaitingRoomPlayer player)
	{
		TextView temp;
		temp = findViewById(R.id.playerName);
		temp.setText(player.name);
		ImageView image = findViewById(R.id.playerMarker);
		// Always uses chosenEmoji, with no offline icon, so it must be a valid index into
		// Emoji.emojiResources.
		image.setImageResource(Emoji.emojiResources[player.chosenEmoji]);

		temp = findViewById(R.id.playedGames);
		temp.setText(player.playedGames == -1 ? "?" : "x" + player.playedGames);

		temp = findViewById(R.id.blockCounter);
		temp.setText(player.blockCount == -1 ? "?" : "x" + player.blockCount);

		temp = findViewById(R.id.friendCounter);
		temp.setText(player.friendCount == -1 ? "?" : "x" + player.friendCount);

		// When no setting is present, the whole bottom line is hidden instead of just the divider.
		if(!player.throwAgainAfter6 && !player.buyHouseOnSpecialFields && player.startingMoneyAmount == -1)
		{
			findViewById(R.id.playerBottomLine).setVisibility(GONE);
		}
		else
		{
			if(player.startingMoneyAmount == -1)
				findViewById(R.id.playerMenuStartingMoneyAmountIcon).setVisibility(GONE);
			else
			{
				image = findViewById(R.id.playerMenuStartingMoneyAmountIcon);
				// The dark variant falls back to the 20000 image for any amount other than 5000,
				// 50000 or 100000.
				image.setImageResource(OnlinePlayerView.getDarkResourceOfStartingAmount(player.startingMoneyAmount));
			}
			findViewById(R.id.playerMenuThrowAgainAfter6Icon).setVisibility(player.throwAgainAfter6 ? VISIBLE : GONE);
			findViewById(R.id.playerMenuBuyHouseOnSpecialFieldsIcon).setVisibility(player.buyHouseOnSpecialFields ? VISIBLE : GONE);
		}
	}

}
