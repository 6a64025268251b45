/*
 * Coordinates two PlayerListLayout lists, friends and other players, with a placeholder text for
 * each when it is empty. Most update methods pick a list with playersManager.isFriend and post the
 * change onto that list with View.post so it runs on the UI thread. Friending adds the player to
 * the friends list and removes them from the players list. Unfriending does the reverse, except
 * that offline players are not added back. The lists report emptiness through
 * onDataListNotEmptyAnymore and onDataListBecomeEmpty, which toggle the placeholders.
 */
package miridex.gazdalkodjunk.waiting_rooms.players;

import android.animation.LayoutTransition;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import miridex.gazdalkodjunk.R;

public class OnlinePlayersLayout
{
	PlayerListLayout friendsLayout;
	TextView noFriendsText;
	PlayerListLayout playersLayout;
	TextView noPlayersText;
	ViewGroup mainView;
	OnlinePlayersManager playersManager;
	/**
	 * Both lists are linked back to this object and the manager before init looks up the
	 * placeholders.
	 */
	public OnlinePlayersLayout(ViewGroup mainView, OnlinePlayersManager playersManager)
	{
		this.mainView = mainView;
		this.playersManager = playersManager;

		playersLayout = mainView.findViewById(R.id.otherPlayersLayout);
		playersLayout.setPlayersLayout(this);
		playersLayout.setPlayersManager(playersManager);

		friendsLayout = mainView.findViewById(R.id.friendsLayout);
		friendsLayout.setPlayersLayout(this);
		friendsLayout.setPlayersManager(playersManager);

		init();
	}

	public void clearAll()
	{
		// After clearing, both placeholders are shown directly because the lists are known to be
		// empty.
		friendsLayout.clearAll();
		playersLayout.clearAll();
		onDataListBecomeEmpty(friendsLayout);
		onDataListBecomeEmpty(playersLayout);
	}

	public void onPlayerAdded(final WaitingRoomPlayer player)
	{
		// Friend status is checked when this is called, not when the posted runnable runs.
		final PlayerListLayout viewToPost = playersManager.isFriend(player.id) ? friendsLayout : playersLayout;
		viewToPost.post(new Runnable()
		{
			@Override
			public void run()
			{
				viewToPost.onPlayerAdded(player);
			}
		});
	}

	public void onPlayerChanged(final WaitingRoomPlayer player)
	{
		final PlayerListLayout viewToPost = playersManager.isFriend(player.id) ? friendsLayout : playersLayout;
		viewToPost.post(new Runnable()
		{
			@Override
			public void run()
			{
				viewToPost.onPlayerChanged(player);
			}
		});
	}

	public void onPlayerRemoved(final String id)
	{
		final PlayerListLayout viewToPost = playersManager.isFriend(id) ? friendsLayout : playersLayout;
		viewToPost.post(new Runnable()
		{
			@Override
			public void run()
			{
				viewToPost.onPlayerRemoved(id);
			}
		});
	}

	/**
	 * Always targets the friends list, with no isFriend check.
	 */
	public void onFriendOffline(final WaitingRoomPlayer player)
	{
		friendsLayout.post(new Runnable()
		{
			@Override
			public void run()
			{
				friendsLayout.onPlayerChanged(player);
			}
		});
	}

	/**
	 * Any layout other than friendsLayout is treated as the players list.
	 */
	public void onDataListNotEmptyAnymore(PlayerListLayout layout)
	{
		if(layout == friendsLayout)
			noFriendsText.setVisibility(View.GONE);
		else
			noPlayersText.setVisibility(View.GONE);
	}

	public void onDataListBecomeEmpty(PlayerListLayout layout)
	{
		if(layout == friendsLayout)
			noFriendsText.setVisibility(View.VISIBLE);
		else
			noPlayersText.setVisibility(View.VISIBLE);
	}

	/**
	 * A friend who is not in the lobby gets a new OFFLINE player built from the name and id.
	 * onPlayerAdded then places it in the friends list only if the manager already counts the id
	 * as a friend.
	 */
	public void onPlayerFriended(String playerId, String playerName)
	{
		WaitingRoomPlayer playerOnLobby = playersManager.getPlayerWithId(playerId);
		if(playerOnLobby != null)
		{
			onPlayerFriended(playerOnLobby);
		}
		else
		{
			WaitingRoomPlayer friend = new WaitingRoomPlayer(playerName, playerId);
			friend.setState(OnlinePlayerView.State.OFFLINE);
			onPlayerAdded(friend);
		}
	}

	/**
	 * Adds to the friends list and removes from the players list as two separate posts, one to
	 * each view.
	 */
	public void onPlayerFriended(final WaitingRoomPlayer player)
	{
		friendsLayout.post(new Runnable()
		{
			@Override
			public void run()
			{
				friendsLayout.onPlayerAdded(player);
			}
		});
		playersLayout.post(new Runnable()
		{
			@Override
			public void run()
			{
				playersLayout.onPlayerRemoved(player.id);
			}
		});
	}

	/**
	 * Unlike the other update methods this one runs immediately without posting. An id the manager
	 * does not know is ignored.
	 */
	public void onPlayerChanged(String id)
	{
		WaitingRoomPlayer player = playersManager.getPlayerWithId(id);
		if(player != null)
		{
			if(playersManager.isFriend(id))
				friendsLayout.onPlayerChanged(player);
			else
				playersLayout.onPlayerChanged(player);
		}
	}

	public void onPlayerUnfriended(final String id)
	{
		// A player the manager does not know can only be removed from the friends list, because
		// there is no data to re-add them elsewhere.
		WaitingRoomPlayer player = playersManager.getPlayerWithId(id);
		if(player == null)
			friendsLayout.post(new Runnable()
			{
				@Override
				public void run()
				{
					friendsLayout.onPlayerRemoved(id);
				}
			});
		else
			onPlayerUnfriended(player);
	}

	public void onPlayerUnfriended(final WaitingRoomPlayer player)
	{
		friendsLayout.post(new Runnable()
		{
			@Override
			public void run()
			{
				friendsLayout.onPlayerRemoved(player.id);
			}
		});
		// Offline players drop out of view entirely when unfriended, since the players list is not
		// given them.
		if(player.state != OnlinePlayerView.State.OFFLINE)
			playersLayout.post(new Runnable()
			{
				@Override
				public void run()
				{
					playersLayout.onPlayerAdded(player);
				}
			});
	}

	private void init()
	{
		// Looks the two lists up again as well as the placeholders.
		playersLayout = mainView.findViewById(R.id.otherPlayersLayout);
		friendsLayout = mainView.findViewById(R.id.friendsLayout);
		noFriendsText = mainView.findViewById(R.id.noFriendsYetText);
		noPlayersText = mainView.findViewById(R.id.noOnlinePlayersText);

        ((ViewGroup)mainView.findViewById(R.id.friendsContainer)).setLayoutTransition(getLayoutTransition(true));
        ((ViewGroup)mainView.findViewById(R.id.userData)).setLayoutTransition(getLayoutTransition(true));
        // Outer containers get transitions with animators switched off, while the two lists keep
        // the default add and remove animations.
        playersLayout.setLayoutTransition(getLayoutTransition(false));
        friendsLayout.setLayoutTransition(getLayoutTransition(false));
	}

	/**
	 * true sets all four appear and disappear animators to null. On API 16 and above the CHANGING
	 * type is also turned on, so size changes inside the container are animated.
	 */
	public static LayoutTransition getLayoutTransition(boolean disabledAnimators)
	{
        LayoutTransition transition = new LayoutTransition();
        if(disabledAnimators)
		{
			transition.setAnimator(LayoutTransition.APPEARING, null);
			transition.setAnimator(LayoutTransition.DISAPPEARING, null);
			transition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null);
			transition.setAnimator(LayoutTransition.CHANGE_APPEARING, null);
		}
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            transition.enableTransitionType(LayoutTransition.CHANGING);
        return transition;
	}
}
