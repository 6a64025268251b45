/*
 * Keeps a list of waiting-room player views in step with a sorted player list: dataset is ordered
 * by PlayerComparer, and child view i shows dataset entry i. Additions and changes go through
 * addOrChangePlayer, which updates or inserts the data, re-sorts, and moves or creates the
 * matching OnlinePlayerView. Removals drop the view and the entry at the same index.
 * setPlayersManager and setPlayersLayout must be called before players arrive, because views are
 * built from the manager and empty or non-empty changes are reported to the layout.
 */
package miridex.gazdalkodjunk.waiting_rooms.players;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;

import miridex.gazdalkodjunk.effects.CustomEffect;
import miridex.gazdalkodjunk.effects.animators.Techniques;
import miridex.gazdalkodjunk.waiting_rooms.util.PlayerComparer;

public class PlayerListLayout extends LinearLayout {
    /**
     * Players in display order. Entries are matched by calling equals on their id, so ids must be
     * non-null.
     */
    private ArrayList<WaitingRoomPlayer> dataset;
    private OnlinePlayersManager playersManager;
    PlayerComparer playerComparer;
    CustomEffect pressEffect;
    OnlinePlayersLayout playersLayout;

    public PlayerListLayout(Context context) {
        super(context);
        init();
    }

    public PlayerListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setPlayersManager(OnlinePlayersManager playersManager) {
        this.playersManager = playersManager;
    }

    public void setPlayersLayout(OnlinePlayersLayout playersLayout) {
        this.playersLayout = playersLayout;
    }

    /**
     * Shared by all three constructors, so the list, the comparer and the press effect with
     * duration 250 exist however the view is created.
     */
    private void init() {
        dataset = new ArrayList<>();

        playerComparer = new PlayerComparer();

        pressEffect = new CustomEffect()
                .setTechnique(Techniques.Press)
                .setDuration(250);
    }

    /**
     * Empties data and views together without telling playersLayout that the list became empty.
     */
    public void clearAll() {
        dataset.clear();
        removeAllViews();
    }

    public boolean isEmpty() {
        return dataset.isEmpty();
    }

    public void onPlayerAdded(WaitingRoomPlayer player) {
        // Checked before the add, so the not-empty notice fires only for the first player into an
        // empty list.
        if (dataset.isEmpty())
            playersLayout.onDataListNotEmptyAnymore(this);

        addOrChangePlayer(player);
    }

    public void onPlayerChanged(WaitingRoomPlayer player) {
        addOrChangePlayer(player);
    }

    private void addOrChangePlayer(WaitingRoomPlayer newPlayer) {
        // A matching entry found by id is updated in place with set, so dataset keeps the same
        // object and only its data changes.
        int oldIndex = -1;
        for (WaitingRoomPlayer player : dataset) {
            if (player.id.equals(newPlayer.id)) {
                player.set(newPlayer);
                oldIndex = dataset.indexOf(player);
                break;
            }
        }

        OnlinePlayerView onlinePlayerView;
        if (oldIndex != -1) {
            // Re-sort and move the view if the player's position changed
            Collections.sort(dataset, playerComparer);
            int newIndex = 0;
            for (WaitingRoomPlayer player : dataset) {
                if (player.id.equals(newPlayer.id)) {
                    player.set(newPlayer);
                    newIndex = dataset.indexOf(player);
                    break;
                }
            }

            // Views have not moved yet, so the child at oldIndex is still this player's view.
            // Example: for [A, B, C] where B now sorts first, oldIndex is 1 and newIndex is 0, so
            // B's view is taken from child 1 and reinserted as child 0.
            onlinePlayerView = (OnlinePlayerView) getChildAt(oldIndex);
            onlinePlayerView.reloadPlayer();
            if (newIndex != oldIndex) {
                removeView(onlinePlayerView);
                addView(onlinePlayerView, newIndex);
            }
        }
        else {
            dataset.add(newPlayer);
            Collections.sort(dataset, playerComparer);
            onlinePlayerView = new OnlinePlayerView(playersManager.activity, this, playersManager);
            onlinePlayerView.setPlayer(newPlayer);
            // Inserting at the entry's sorted index keeps child order matching dataset.
            addView(onlinePlayerView, dataset.indexOf(newPlayer));
        }

        // Friend and blocked marks are refreshed from the manager on both paths.
        onlinePlayerView.setFriend(playersManager.isFriend(newPlayer.id));
        onlinePlayerView.setBlocked(playersManager.isBlocked(newPlayer.id));
    }

    public void onPlayerRemoved(String id) {
        int index = -1;
        for (WaitingRoomPlayer player : dataset) {
            if (player.id.equals(id)) {
                index = dataset.indexOf(player);
                break;
            }
        }

        // An unknown id changes nothing. The view and the entry share one index, so both are
        // removed there.
        if (index != -1) {
            this.removeViewAt(index);
            dataset.remove(index);
        }

        // Checked on every call, so removing an unknown id from an empty list reports empty again.
        if (dataset.isEmpty())
            playersLayout.onDataListBecomeEmpty(this);
    }
}
