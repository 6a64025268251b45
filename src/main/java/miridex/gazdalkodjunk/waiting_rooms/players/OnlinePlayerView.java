/*
 * Shows one waiting-room player as a row that can be clicked. The constructor inflates
 * online_user_item, caches its child views and makes this object the click listener for all of
 * them. setPlayer stores a WaitingRoomPlayer and copies its fields into those views. reloadPlayer
 * copies them again and keeps the menu in step. Clicking the name or emoji opens or closes the
 * bottom menu. The invite, friend and block buttons play the list's press effect and then call
 * IMenuButtonListener when the animation ends. The setting icons and counters show info messages
 * through the activity. setPlayer must run before any of this, because player is null until then.
 */
package miridex.gazdalkodjunk.waiting_rooms.players;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.sound.SoundManager;
import miridex.gazdalkodjunk.waiting_rooms.WaitingRoomActivity;
import miridex.gazdalkodjunk.waiting_rooms.util.Emoji;

public class OnlinePlayerView extends FrameLayout implements View.OnClickListener
{
	public enum State
	{
		ONLINE, IDLE, OFFLINE
	}

	/**
	 * Replaces the player and refreshes the row from it. The menu's open state and the friend and
	 * block button icons are left as they were.
	 */
	public void setPlayer(WaitingRoomPlayer player)
	{
		this.player = player;
		initPlayerData();
	}

	/**
	 * Copies the current player's fields into the views again. If the menu is open, showMenu runs
	 * again so that the invite and block buttons match a state that may have changed to OFFLINE.
	 */
	public void reloadPlayer()
	{
		initPlayerData();
		if(menuShown)
			showMenu();
	}

	/**
	 * Click handlers and animation callbacks read this field when they run, not when the click
	 * happened, so a player swapped in during an animation is the one they see.
	 */
	WaitingRoomPlayer player;
	WaitingRoomActivity context;
	/**
	 * Used only for its shared pressEffect on the three menu buttons.
	 */
	PlayerListLayout listAdapter;
	IMenuButtonListener listener;

	ImageView emoji;
	TextView playerNameView;
	TextView blockCounter;
	TextView gameCounter;
	TextView bottomDivider;
	TextView friendCounter;

	LinearLayout menuLayout;

	ImageView friendButton;
	ImageView blockButton;
	ImageView inviteButton;

	ImageView diceImage;
	ImageView moneyImage;
	ImageView houseImage;
	ImageView blockImage;
	ImageView friendsImage;
	ImageView gamesImage;

	View myView;

	/**
	 * Mirrors whether menuLayout is visible. Only showMenu and hideMenu change it.
	 */
	volatile boolean menuShown;

	/**
	 * Container for the block, friend and game counters. It is hidden for offline players.
	 */
	View onlinePlayerItems;

	public WaitingRoomPlayer getPlayer()
	{
		return player;
	}

	public OnlinePlayerView(WaitingRoomActivity context, PlayerListLayout listAdapter, IMenuButtonListener listener)
	{
		super(context);
		this.context = context;
		// The layout is inflated with no parent and then added as this frame's only child.
		myView = LayoutInflater.from(context).inflate(R.layout.online_user_item, null);
		addView(myView);
		this.listAdapter = listAdapter;
		this.listener = listener;
		// Must run after myView exists, because loadViews looks up every child inside it.
		init();
	}

	public interface IMenuButtonListener
	{
		void onFriendButtonPressed(WaitingRoomPlayer player);
		void onBlockButtonPressed(WaitingRoomPlayer player, OnlinePlayerView view);
		void onPlayerInvited(String invitedId);
	}

	/**
	 * Counters are written only when the player is not OFFLINE. For an offline player the previous
	 * texts stay in place behind the hidden container.
	 */
	private void initPlayerData()
	{
		setName(player.name);
		setState(player.state);
		setEmoji(player.chosenEmoji);
		removeRightDividerIfNoExtraData(player);
		setThrowAgainAfter6(player.throwAgainAfter6);
		setBuyHouseIcon(player.buyHouseOnSpecialFields);
		setStartingMoneyAmount(player.startingMoneyAmount);
		if(player.state == State.OFFLINE)
			onlinePlayerItems.setVisibility(GONE);
		else
		{
			onlinePlayerItems.setVisibility(VISIBLE);
			setBlockCount(player.blockCount);
			setFriendCount(player.friendCount);
			setGameCount(player.playedGames);
		}
	}

	private void loadViews()
	{
		emoji = myView.findViewById(R.id.playerMarker);
		playerNameView = myView.findViewById(R.id.playerName);
		friendButton = myView.findViewById(R.id.playerMenuFriendIcon);
		blockButton = myView.findViewById(R.id.playerMenuBlockIcon);
		inviteButton = myView.findViewById(R.id.playerMenuInviteIcon);
		diceImage = myView.findViewById(R.id.playerMenuThrowAgainAfter6Icon);
		moneyImage = myView.findViewById(R.id.playerMenuStartingMoneyAmountIcon);
		houseImage = myView.findViewById(R.id.playerMenuBuyHouseOnSpecialFieldsIcon);
		bottomDivider = myView.findViewById(R.id.playerMenuBottomDivider);
		menuLayout = myView.findViewById(R.id.playerBottomLine);
		blockImage = myView.findViewById(R.id.blockCounterImage);
		blockCounter = myView.findViewById(R.id.blockCounter);
		friendCounter = myView.findViewById(R.id.friendCounter);
		gameCounter = myView.findViewById(R.id.playedGames);
		onlinePlayerItems = myView.findViewById(R.id.onlinePlayerItems);
		friendsImage = myView.findViewById(R.id.friendCounterImage);
		gamesImage = myView.findViewById(R.id.playedGamesImage);
	}

	private void setListeners()
	{
		friendButton.setOnClickListener(this);
		blockButton.setOnClickListener(this);
		inviteButton.setOnClickListener(this);
		diceImage.setOnClickListener(this);
		moneyImage.setOnClickListener(this);
		houseImage.setOnClickListener(this);
		playerNameView.setOnClickListener(this);
		blockImage.setOnClickListener(this);
		blockCounter.setOnClickListener(this);
		friendCounter.setOnClickListener(this);
		friendsImage.setOnClickListener(this);
		gameCounter.setOnClickListener(this);
		gamesImage.setOnClickListener(this);
		emoji.setOnClickListener(this);
	}

	private void init()
	{
		loadViews();
		setListeners();
	}

	/**
	 * An offline player always gets the offline icon and emojiIndex is ignored. Otherwise
	 * emojiIndex must be a valid index into Emoji.emojiResources.
	 */
	private void setEmoji(int emojiIndex)
	{
		if(player.state == State.OFFLINE)
		{
			emoji.setImageResource(R.drawable.emoji_offline);
		}
		else
			emoji.setImageResource(Emoji.emojiResources[emojiIndex]);
	}

	private void setName(String name)
	{
		this.playerNameView.setText(name);
	}

	/**
	 * A startingMoneyAmount of -1 means no amount is set. The divider is hidden only when none of
	 * the dice, house or money icons would show.
	 */
	private void removeRightDividerIfNoExtraData(WaitingRoomPlayer p)
	{
		if(!p.throwAgainAfter6 && !p.buyHouseOnSpecialFields && p.startingMoneyAmount == -1)
			bottomDivider.setVisibility(GONE);
		else
			bottomDivider.setVisibility(VISIBLE);
	}

	/**
	 * -1 means the count is unknown and shows "?". Any other value gets an "x" prefix, so 12
	 * becomes "x12".
	 */
	private void setGameCount(int gameCount)
	{
		if(gameCount == -1)
			gameCounter.setText("?");
		else
			gameCounter.setText("x" + gameCount);
	}

	/**
	 * Unlike the friend and game counters, a count of 0 hides both the number and its icon. -1
	 * still shows "?", and 3 shows "x3".
	 */
	private void setBlockCount(int cnt)
	{
		if(cnt == -1)
		{
			blockCounter.setVisibility(VISIBLE);
			blockImage.setVisibility(VISIBLE);
			blockCounter.setText("?");
		}
		else if(cnt == 0)
		{
			blockCounter.setVisibility(GONE);
			blockImage.setVisibility(GONE);
		}
		else
		{
			blockCounter.setVisibility(VISIBLE);
			blockImage.setVisibility(VISIBLE);
			blockCounter.setText("x" + cnt);
		}
	}

	private void setFriendCount(int friendCount)
	{
		if(friendCount == -1)
			friendCounter.setText("?");
		else
			friendCounter.setText("x" + friendCount);
	}

	private void setThrowAgainAfter6(boolean on)
	{
		diceImage.setVisibility(on ? VISIBLE : GONE);
	}

	private void setBuyHouseIcon(boolean on)
	{
		houseImage.setVisibility(on ? VISIBLE : GONE);
	}

	/**
	 * The icon shows the action on offer, so an existing friend gets the remove icon.
	 */
	public void setFriend(boolean isFriend)
	{
		if(isFriend)
			friendButton.setImageResource(R.drawable.remove_friend);
		else
			friendButton.setImageResource(R.drawable.add_friend);
	}

	/**
	 * Blocking turns the name light red. Unblocking brings back the state colour through setState
	 * instead of saving the old colour.
	 */
	public void setBlocked(boolean isBlocked)
	{
		if(isBlocked)
		{
			blockButton.setImageResource(R.drawable.unblock);
			playerNameView.setTextColor(getResources().getColor(R.color.light_red));
		}
		else
		{
			blockButton.setImageResource(R.drawable.block);
			setState(player.state);
		}
	}

	/**
	 * Only 5000, 50000 and 100000 have their own image. Every other amount, 20000 included, falls
	 * back to the 20000 image, so 30000 also shows the 20000 picture.
	 */
	public static int getDarkResourceOfStartingAmount(int amount)
	{
		int parameterMoney;
		switch(amount)
		{
			case 5000:
				parameterMoney = R.drawable.starting_amount_5000_inverse;
				break;
			case 50000:
				parameterMoney = R.drawable.starting_amount_50000_inverse;
				break;
			case 100000:
				parameterMoney = R.drawable.starting_amount_100000_inverse;
				break;
			default:
				parameterMoney = R.drawable.starting_amount_20000_inverse;
				break;
		}
		return parameterMoney;
	}

	/**
	 * Uses the same mapping as the dark variant but returns the normal drawables. OnlinePlayerView
	 * uses this one and the dummy card uses the dark one.
	 */
	public static int getResourceOfStartingAmount(int amount)
	{
		int parameterMoney;
		switch(amount)
		{
			case 5000:
				parameterMoney = R.drawable.starting_amount_5000;
				break;
			case 50000:
				parameterMoney = R.drawable.starting_amount_50000;
				break;
			case 100000:
				parameterMoney = R.drawable.starting_amount_100000;
				break;
			default:
				parameterMoney = R.drawable.starting_amount_20000;
				break;
		}
		return parameterMoney;
	}

	/**
	 * -1 hides the icon. Any other amount shows the image chosen by getResourceOfStartingAmount.
	 */
	private void setStartingMoneyAmount(int amount)
	{
		if(amount == -1)
		{
			moneyImage.setVisibility(GONE);
		}
		else
		{
			moneyImage.setVisibility(VISIBLE);
			moneyImage.setImageResource(getResourceOfStartingAmount(amount));
		}
	}

	/**
	 * Name colours: green for online, yellow for idle, gray for offline.
	 */
	private void setState(State state)
	{
		switch(state)
		{
			case ONLINE:
				playerNameView.setTextColor(context.getResources().getColor(R.color.light_green));
				break;
			case IDLE:
				playerNameView.setTextColor(context.getResources().getColor(R.color.field_bg_yellow));
				break;
			case OFFLINE:
				playerNameView.setTextColor(Color.GRAY);
				break;
		}
	}

	private void hideMenu()
	{
		menuShown = false;
		menuLayout.setVisibility(GONE);
	}

	/**
	 * The friend button stays for offline players, but invite and block are hidden, so only
	 * befriending is possible.
	 */
	private void showMenu()
	{
		menuShown = true;
		menuLayout.setVisibility(VISIBLE);
		if(player.state != State.OFFLINE)
		{
			inviteButton.setVisibility(VISIBLE);
			blockButton.setVisibility(VISIBLE);
		}
		else
		{
			inviteButton.setVisibility(GONE);
			blockButton.setVisibility(GONE);
		}
	}

	@Override
	public void onClick(final View v)
	{
		// Clicks are ignored when there is no activity.
		if(context == null)
			return;

		// Every handled click plays the click sound, including info-only icons and menu toggles.
		context.playSound(SoundManager.SoundType.CLICK);

		if(v == playerNameView || v == emoji)
		{
			if(!menuShown)
				showMenu();
			else
				hideMenu();
		}
		else if(v == inviteButton)
		{
			// With the listener removed, taps during the press animation do nothing. That way each
			// press leads to exactly one callback, and the listener is put back after it.
			inviteButton.setOnClickListener(null);
			listAdapter.pressEffect.applyToView(this.inviteButton, new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					listener.onPlayerInvited(player.id);
					inviteButton.setOnClickListener(OnlinePlayerView.this);
				}
			});
		}
		else if(v == friendButton)
		{
			friendButton.setOnClickListener(null);
			listAdapter.pressEffect.applyToView(this.friendButton, new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					listener.onFriendButtonPressed(player);
					friendButton.setOnClickListener(OnlinePlayerView.this);
				}
			});
		}
		else if(v == blockButton)
		{
			blockButton.setOnClickListener(null);
			listAdapter.pressEffect.applyToView(this.blockButton, new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					// Passes this row along with the player.
					listener.onBlockButtonPressed(player, OnlinePlayerView.this);
					blockButton.setOnClickListener(OnlinePlayerView.this);
				}
			});
		}
		else if(v == diceImage)
		{
			// The setting icons and counters only show a bottom info message naming the player.
			// Duration values of 3000 or 4000 go straight to showBottomMessage.
			context.showBottomMessage(R.drawable.info_icon, player.name + " beállításaiban szerepel, hogy 6-os után újra lehet dobni.", 3000);
		}
		else if(v == houseImage)
		{
			context.showBottomMessage(R.drawable.info_icon, player.name + " beállításaiban szerepel, hogy csak a kijelölt mezőkön lehessen lakást vásárolni.", 3000);
		}
		else if(v == moneyImage)
		{
			// The message uses the raw startingMoneyAmount, not the bucketed value behind the
			// icon, so 30000 is reported as 30000.
			context.showBottomMessage(R.drawable.info_icon, player.name + " " + player.startingMoneyAmount + " Ft-os kezdőösszeget állított be.", 4000);
		}
		else if(v == blockCounter || v == blockImage)
		{
			String s;
			// Each counter has three cases: -1 means unknown, 0 means nobody, and anything else
			// states the count.
			if(player.blockCount == -1)
				s = "Erről a játékosról még nem tudjuk, hányan tiltották le.";
			else if(player.blockCount == 0)
				s = "Senki sem tiltotta őt: " + player.name;
			else
				s = player.blockCount + " játékos tiltotta őt: " + player.name;
			context.showBottomMessage(R.drawable.info_icon, s, 3000);
		}
		else if(v == friendCounter || v == friendsImage)
		{
			String s;
			if(player.friendCount == -1)
				s = "Erről a játékosról még nem tudjuk, hányan vették fel a barátok közé.";
			else if(player.friendCount == 0)
				s = "Egyelőre senki sem vette fel a barátok közé őt: " + player.name;
			else
				s = player.friendCount + " játékos vette fel a barátok közé őt: " + player.name;
			context.showBottomMessage(R.drawable.info_icon, s, 3000);
		}
		else if(v == gameCounter || v == gamesImage)
		{
			String message;
			if(player.playedGames == -1)
				message = "Erről a játékosról még nem tudjuk, hány játékot játszott online.";
			else if(player.playedGames == 0)
				message = player.name + " még egy játékot sem játszott online a számláló bevezetése óta.";
			else
				message = player.name + " " + player.playedGames + " online játékot játszott végig a számláló bevezetése óta.";
			context.showBottomMessage(R.drawable.info_icon, message, 4000);
		}
	}
}
