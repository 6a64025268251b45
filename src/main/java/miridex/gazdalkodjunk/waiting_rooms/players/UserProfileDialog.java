/*
 * Runs the local user's profile panel, a view that already sits in the activity layout and is
 * faded in and out rather than shown as a separate window. The constructor looks up the panel's
 * views, wires their clicks to onClick and builds the emoji picker once. showDialogWindow fills
 * the panel from the OnlineUser's player data: friends are listed at once, and the other three
 * lists show a loading text and fill through a chain, where loadFriendMarks leads to
 * onFriendMarkLoadReady, which asks for blocked players, and onBlockedPlayersLoadReady(true) then
 * asks for players who blocked the user. Each list is rebuilt by addAll as name-sorted rows.
 */
package miridex.gazdalkodjunk.waiting_rooms.players;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.common_views.CustomButton;
import miridex.gazdalkodjunk.common_views.SimpleTextViewBold;
import miridex.gazdalkodjunk.sound.SoundManager;
import miridex.gazdalkodjunk.waiting_rooms.WaitingRoomActivity;
import miridex.gazdalkodjunk.waiting_rooms.rooms.WaitingRoomPlayerView;
import miridex.gazdalkodjunk.waiting_rooms.util.Emoji;

public class UserProfileDialog implements View.OnClickListener {
    WaitingRoomActivity activity;
    /**
     * Source of the player snapshot, the friend and block maps, the event handler and the loads
     * that lead to the ...LoadReady callbacks here.
     */
    OnlineUser userView;
    View dialogWindow;
    ImageView emoji;
    CustomButton closeButton;
    ImageView playedGamesImage;
    TextView dialogTitle;
    TextView playedGamesText;
    AlertDialog emojiDialog;

    ImageView throwAgainIcon;
    ImageView buyHouseOnSpecIcon;
    ImageView startingMoneyIcon;

    TextView friendsTitle;
    TextView noFriends;
    TextView friendMarksTitle;
    TextView noFriendMarks;
    TextView blocksTitle;
    TextView noBlocks;
    TextView blockedByNone;
    TextView blockedTitle;

    LinearLayout friendsLayout;
    LinearLayout friendMarksLayout;
    LinearLayout blocksLayout;
    LinearLayout blockedLayout;

    /**
     * Taken from userView; showDialogWindow posts its work here instead of touching the views
     * directly.
     */
    Handler eventHandler;

    /**
     * Set true only when the posted show runnable runs, and false as soon as hiding starts, before
     * the fade-out ends.
     */
    boolean open;

    public UserProfileDialog(WaitingRoomActivity activity, OnlineUser userView) {
        this.activity = activity;
        dialogWindow = activity.findViewById(R.id.userProfileDialog);
        this.userView = userView;
        this.eventHandler = userView.eventHandler;
        // Giving the panel root a click listener makes it clickable, so taps on its background are
        // consumed here instead of reaching views behind it; onClick plays the pop sound for them
        // and matches no branch.
        dialogWindow.setOnClickListener(this);
        open = false;
        createEmojiDialog();
        // addListeners must come after initViews, because it calls methods on the fields that
        // initViews fills.
        initViews();
        addListeners();
    }


    private void initViews() {
        dialogTitle = activity.findViewById(R.id.userProfileTitle);
        emoji = activity.findViewById(R.id.userProfileChosenEmoji);
        closeButton = activity.findViewById(R.id.closeUserProfileButton);
        playedGamesText = activity.findViewById(R.id.playedGames);
        playedGamesImage = activity.findViewById(R.id.playedGamesImage);
        throwAgainIcon = activity.findViewById(R.id.playerMenuThrowAgainAfter6Icon);
        buyHouseOnSpecIcon = activity.findViewById(R.id.playerMenuBuyHouseOnSpecialFieldsIcon);
        startingMoneyIcon = activity.findViewById(R.id.playerMenuStartingMoneyAmountIcon);

        friendsLayout = activity.findViewById(R.id.playersMarkedAsFriendsLayout);
        friendsTitle = activity.findViewById(R.id.playersMarkedAsFriendsTitle);
        noFriends = activity.findViewById(R.id.playersMarkedAsFriendsEmptyText);

        friendMarksLayout = activity.findViewById(R.id.playersWhoMarkedUserAsFriendLayout);
        friendMarksTitle = activity.findViewById(R.id.playersWhoMarkedUserAsFriendTitle);
        noFriendMarks = activity.findViewById(R.id.playersWhoMarkedUserAsFriendEmptyText);

        blocksTitle = activity.findViewById(R.id.blockedPlayersTitle);
        blocksLayout = activity.findViewById(R.id.blockedPlayersLayout);
        noBlocks = activity.findViewById(R.id.blockedPlayersEmptyText);

        blockedByNone = activity.findViewById(R.id.playersWhoBlockedUserEmptyText);
        blockedLayout = activity.findViewById(R.id.playersWhoBlockedUserLayout);
        blockedTitle = activity.findViewById(R.id.playersWhoBlockedUserTitle);
    }

    private void addListeners() {
        playedGamesImage.setOnClickListener(this);
        playedGamesText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        emoji.setOnClickListener(this);
        startingMoneyIcon.setOnClickListener(this);
        buyHouseOnSpecIcon.setOnClickListener(this);
        throwAgainIcon.setOnClickListener(this);
    }

    public void showDialogWindow() {
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                open = true;
                initDialogLayout();
                // Alpha goes to 0 before the view becomes visible, so it never flashes at full
                // opacity before the 100 ms fade-in.
                dialogWindow.setAlpha(0f);
                dialogWindow.setVisibility(View.VISIBLE);
                dialogWindow.animate().alpha(1f).setDuration(100);
            }
        });
    }

    public boolean isOpen() {
        return open;
    }

    private void initDialogLayout() {
        // Without a player snapshot nothing is filled, but the panel is still made visible with
        // whatever it showed before.
        WaitingRoomPlayer user = userView.userPlayer;
        if(user == null) {
            return;
        }

        String title = "SAJÁT PROFIL: " + user.name;
        dialogTitle.setText(title);
        // chosenEmoji is used directly as an index, so it must lie inside Emoji.emojiResources.
        emoji.setImageResource(Emoji.emojiResources[user.chosenEmoji]);
        playedGamesText.setText("x" + user.playedGames);
        throwAgainIcon.setVisibility(user.throwAgainAfter6 ? View.VISIBLE : View.GONE);
        startingMoneyIcon.setImageResource(WaitingRoomPlayerView.getInverseResourceOfStartingAmount(user.startingMoneyAmount));
        buyHouseOnSpecIcon.setVisibility(user.buyHouseOnSpecialFields ? View.VISIBLE : View.GONE);

        loadFriends();

        // The placeholders and the cleared layouts keep rows from an earlier opening from showing
        // while the new data loads.
        noFriendMarks.setVisibility(View.VISIBLE);
        noFriendMarks.setText("Betöltés...");

        blockedByNone.setVisibility(View.VISIBLE);
        blockedByNone.setText("Betöltés...");

        friendMarksLayout.removeAllViews();
        blockedLayout.removeAllViews();

        setBlocksLoad();

        // Starts the load chain; the friend-mark, block and blocked-by lists fill only when their
        // callbacks run.
        userView.loadFriendMarks();
    }

    /**
     * Rows are only appended by the load callbacks, so the block list must be cleared here before
     * onBlockedPlayersLoadReady runs again.
     */
    public void setBlocksLoad() {
        noBlocks.setVisibility(View.VISIBLE);
        noBlocks.setText("Betöltés...");
        blocksLayout.removeAllViews();
    }

    public void onFriendMarkLoadReady() {
        HashMap<String, String> friendMarks = userView.getFriendMarkHashMap();
        // The count comes from the map size, so three marks give "AKIK BARÁTNAK JELÖLTEK (3)".
        String title = "AKIK BARÁTNAK JELÖLTEK (" + friendMarks.size()+ ")";
        friendMarksTitle.setText(title);

        // On an empty map the loading placeholder stays visible and only its text changes to the
        // empty message.
        if(friendMarks.isEmpty()) {
            noFriendMarks.setText("Még senki sem jelölt barátnak.");
        } else {
            noFriendMarks.setVisibility(View.GONE);
            addAll(friendMarks, UserProfileDialogShownPlayer.Type.FRIEND_MARK);
        }

        // Passing true makes the block callback go on to load the blocked-by list, the last step
        // of the chain.
        userView.loadBlockedPlayers(true);
    }

    /**
     * With loadBlockedBy false only the block list is refreshed and the chain stops here.
     */
    public void onBlockedPlayersLoadReady(boolean loadBlockedBy) {
        HashMap<String, String> blocks = userView.getBlockHashMap();
        String title = "LETILTOTT JÁTÉKOSOK (" + blocks.size()+ ")";
        blocksTitle.setText(title);

        if(blocks.isEmpty()) {
            noBlocks.setText("Idáig senkit sem tiltottál le.");
        } else {
            noBlocks.setVisibility(View.GONE);
            addAll(blocks, UserProfileDialogShownPlayer.Type.BLOCK);
        }

        if(loadBlockedBy) {
            userView.loadBlockedByPlayers();
        }
    }

    /**
     * Last callback of the chain; it starts no further load.
     */
    public void onBlockedByPlayersLoadReady() {
        HashMap<String, String> blocks = userView.getBlockMarkHashMap();
        String title = "AKIK TÉGED TILTOTTAK (" + blocks.size()+ ")";
        blockedTitle.setText(title);

        if(blocks.isEmpty()) {
            blockedByNone.setText("Idáig senki sem tiltott le.");
        } else {
            blockedByNone.setVisibility(View.GONE);
            addAll(blocks, UserProfileDialogShownPlayer.Type.BLOCK_MARK);
        }
    }

    public void loadFriends() {
        // The layout is cleared before the null check, so a null map leaves an empty layout with
        // the old title and empty-text state.
        friendsLayout.removeAllViews();
        HashMap<String, String> friends = userView.getFriends();
        if(friends == null) {
            return;
        }
        String title = "BARÁTNAK JELÖLT JÁTÉKOSOK (" + friends.size()+ ")";
        friendsTitle.setText(title);

        if(friends.isEmpty()) {
            noFriends.setVisibility(View.VISIBLE);
        } else {
            noFriends.setVisibility(View.GONE);
            addAll(friends, UserProfileDialogShownPlayer.Type.FRIEND);
        }
    }

    /**
     * Picks the target layout from the type, wraps every map entry (key as id, value as name) in a
     * row and adds the rows in sorted order.
     */
    private void addAll(HashMap<String, String> hashMap, UserProfileDialogShownPlayer.Type type) {
        LinearLayout layoutToAdd = null;
        switch (type) {
            case FRIEND:        layoutToAdd = friendsLayout;        break;
            case FRIEND_MARK:   layoutToAdd = friendMarksLayout;    break;
            case BLOCK:         layoutToAdd = blocksLayout;         break;
            case BLOCK_MARK:    layoutToAdd = blockedLayout;        break;
        }

        ArrayList<UserProfileDialogShownPlayer> toAdd = new ArrayList<>();
        for(String id : hashMap.keySet()) {
            toAdd.add(new UserProfileDialogShownPlayer(activity, id, hashMap.get(id), type, userView));
        }
        // HashMap iteration order is unspecified, so rows are sorted by name through compareTo.
        // That is String order, where capitals precede lower case and "Ádám" (U+00C1) sorts after
        // "Zoli".
        Collections.sort(toAdd);

        for(UserProfileDialogShownPlayer p : toAdd) {
            layoutToAdd.addView(p);
        }
    }

    /**
     * Called from the close button. The flag drops immediately, while the view stays visible until
     * the 100 ms fade-out ends.
     */
    public void hideDialogWindow() {
        open = false;
        ViewPropertyAnimator propertyAnimator = dialogWindow.animate();
        propertyAnimator.alpha(0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // animate() returns the same animator each time for this view, and a listener left
                // on it would also fire at the end of the next fade-in and hide the panel again,
                // so it is removed here.
                propertyAnimator.setListener(null);
                dialogWindow.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Updates the icon at once and hands the new code to userView.
     */
    private void onEmojiChanged(int emojiCode) {
        emoji.setImageResource(Emoji.emojiResources[emojiCode]);
        userView.setChosenEmoji(emojiCode);
    }

    /**
     * Builds the picker once: a four-column grid of emoji codes 0 to 27, so 28 items in seven
     * rows. Emoji.emojiResources must hold at least 28 entries, because the grid position is used
     * directly as the index.
     */
    private void createEmojiDialog() {
        GridView gridView = new GridView(activity);
        gridView.setGravity(Gravity.CENTER);
        List<Integer> emojiList = new ArrayList<>();
        for (int i = 0; i < 28; i++) emojiList.add(i);
        gridView.setAdapter(new ArrayAdapter<Integer>(activity, R.layout.list_item, emojiList) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Recycled views are reused. R.layout.list_item must have an ImageView as its
                // root, because of the cast below.
                if (convertView == null)
                    convertView = LayoutInflater.from(getContext()).inflate(
                            R.layout.list_item, parent, false);
                ImageView imageView = (ImageView) convertView;
                imageView.setImageResource(Emoji.emojiResources[position]);
                return convertView;
            }
        });
        gridView.setNumColumns(4);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // emojiDialog is only assigned after this listener is built, but items can be
                // tapped only once the dialog is showing.
                if(emojiDialog != null) {
                    // dismiss() takes the window off the activity; the same dialog instance can
                    // still be shown again.
                    emojiDialog.dismiss();
                }
                activity.playSound(SoundManager.SoundType.CLICK);
                // The grid position is the emoji code, so the twelfth cell selects code 11.
                onEmojiChanged(position);
            }
        });
        TextView title = new SimpleTextViewBold(activity);
        title.setText("Válassz magadnak egy ikont!");
        title.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.dialog_title));
        title.setTextColor(0xFFFFFFFF);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setGravity(Gravity.CENTER);
        // setPadding takes pixels, not sp or dp.
        title.setPadding(0, 4, 0, 4);
        emojiDialog = new AlertDialog.Builder(activity).setView(gridView).setCustomTitle(title).create();
    }

    private void showEmojiDialog() {
        emojiDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The close button skips the pop sound; every other view routed here, including the panel
        // background, plays it.
        if(v != closeButton) activity.playSound(SoundManager.SoundType.POP);
        if(v == emoji) {
            showEmojiDialog();
        } else if(v == closeButton) {
            hideDialogWindow();
        } else if(v == playedGamesText || v == playedGamesImage) {
            String s;
            // Reads the current player data rather than the snapshot used when the panel was
            // filled, and gives zero games its own message.
            int playedGames = userView.getPlayerData().playedGames;
            if(playedGames == 0) {
                s = "Még egy online játékot sem játszottál végig a számláló bevezetése óta.";
            } else {
                s = "A számláló bevezetése óta " + String.valueOf(userView.getPlayerData().playedGames) + " online játékot játszottál végig.";
            }
            activity.showBottomMessage(R.drawable.info_icon, s, 3500);
        } else if(v == throwAgainIcon) {
            activity.showBottomMessage(
                    R.drawable.info_icon,
                    "A Beállításokban kiválasztottad, hogy 6-os dobás után újra lehessen dobni.",
                    3000
            );
        } else if(v == startingMoneyIcon) {
            // Taken from the activity settings, not from the player's startingMoneyAmount. Exactly
            // 20000 gets the default-amount text, while 30000 would read "…a játék 30000 Ft kezdő
            // pénzösszeggel induljon."
            int startingMoneyAmount = activity.getSettings().startingMoney;
            activity.showBottomMessage(
                    R.drawable.info_icon,
                    startingMoneyAmount == 20000 ? "A kezdő pénzösszeg az alapbeállítás, 20 000 Ft." : "A Beállításokban kiválasztottad, hogy a játék " + String.valueOf(startingMoneyAmount) + " Ft kezdő pénzösszeggel induljon.",
                    5000
            );
        } else if(v == buyHouseOnSpecIcon) {
            activity.showBottomMessage(
                    R.drawable.info_icon,
                    "A Beállításokban kiválasztottad, hogy csak a kijelölt mezőkön lehessen lakást venni.",
                    3000
            );
        }
    }
}
