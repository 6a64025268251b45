/*
 * Drives the game screen's shared interface on top of a host activity. It looks up the activity's
 * views, builds the store, payment and end-of-game dialogs around one shared dialog frame, and
 * exposes show methods for game logic to call. Each store-style show method then calls
 * onStoreOpen, a hook that subclasses implement, and the steps counter takes its value from the
 * abstract getRemainingSteps. Money changes appear as floating text that grows and fades over the
 * main layout. The timing values are static and rewritten by setSpeed, so one speed choice applies
 * to every class that reads them.
 */
package miridex.gazdalkodjunk.game_elements.common;

import android.animation.LayoutTransition;
import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.common_views.BottomMessageView;
import miridex.gazdalkodjunk.common_views.CustomDialogFrame;
import miridex.gazdalkodjunk.common_views.EndDialogListener;
import miridex.gazdalkodjunk.common_views.GameEndDialog;
import miridex.gazdalkodjunk.common_views.PayPartDialog;
import miridex.gazdalkodjunk.common_views.TitleTextView;
import miridex.gazdalkodjunk.common_views.store_dialogs.BuyBookvoucherDialog;
import miridex.gazdalkodjunk.common_views.store_dialogs.BuyInsurancesDialog;
import miridex.gazdalkodjunk.common_views.store_dialogs.BuyItemListener;
import miridex.gazdalkodjunk.common_views.store_dialogs.BuyItemsDialog;
import miridex.gazdalkodjunk.common_views.store_dialogs.BuySingleInsuranceDialog;
import miridex.gazdalkodjunk.common_views.store_dialogs.StartHouseBuildDialog;
import miridex.gazdalkodjunk.game_elements.AbstractGameActivity;
import miridex.gazdalkodjunk.game_elements.game_items.LuckyCard;
import miridex.gazdalkodjunk.game_elements.graphic_elements.House;
import miridex.gazdalkodjunk.game_elements.graphic_elements.LuckyCardView;
import miridex.gazdalkodjunk.game_elements.graphic_elements.LuckyCardViewListener;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.PlayerPiecesLayout;
import miridex.gazdalkodjunk.game_elements.graphic_elements.opponent_view.OpponentPlayerView;
import miridex.gazdalkodjunk.single.Player;
import miridex.gazdalkodjunk.sound.SoundManager;

public abstract class CommonGraphicManager implements EndDialogListener, PayPartDialog.PayPartListener, LuckyCardViewListener, View.OnClickListener {

    /**
     * These timings are static and non-final. setSpeed overwrites them for the whole process, so
     * every reader sees the most recently chosen speed.
     */
    public static int DICE_HIDE_DURATION = 650;
    public static int MESSAGE_DURATION = 2000;
    public static int LUCKY_CARD_EFFECT_DURATION = 500;
    public static int STEP_DELAY = 250;
    public static int MESSAGE_ABOUT_OPPONENT_MOVEMENT = 1500;
    public static int SHORT_MESSAGE_ABOUT_OPPONENT_MOVEMENT = 1200;
    protected AbstractGameActivity activity;
    protected BuyItemsDialog buyItemsDialog;
    protected BuyBookvoucherDialog buyBookvoucherDialog;

    protected BuyInsurancesDialog buyInsurancesDialog;
    protected BuySingleInsuranceDialog buySingleInsuranceDialog;
    protected StartHouseBuildDialog startHouseBuildDialog;
    protected PayPartDialog payPartDialog;
    protected GameEndDialog gameEndDialog;
    protected CustomDialogFrame dialogFrame;
    protected BottomMessageView bottomMessageView;
    protected TextView remainingSteps;
    protected TextView remainingPart;
    protected TextView buyAHouseButton;
    protected LuckyCardView luckyCardView;
    /**
     * Handles purchases from the store dialogs. initDialogs passes it unchanged to each of them.
     */
    protected BuyItemListener gameManager;
    /**
     * Text colors for money popups: goldColor for income and grayColor for losses.
     */
    int goldColor, grayColor;
    protected ConstraintLayout main;
    /**
     * A single MATCH_PARENT params object is shared by every opponent view that getAutoplayerView
     * adds, so each view fills its container.
     */
    FrameLayout.LayoutParams opponentViewParams;

    /**
     * init runs at once, so the activity's content view must already hold every id looked up
     * there. A missing id makes findViewById return null, and the first use of that field throws.
     */
    public CommonGraphicManager(AbstractGameActivity activity, BuyItemListener gameManager) {
        this.activity = activity;
        this.gameManager = gameManager;
        init();
    }

    private void init() {
        main = activity.findViewById(R.id.main);
        // dialogFrame must exist before initDialogs runs, because every dialog built there is
        // handed this frame.
        dialogFrame = new CustomDialogFrame(activity, (CardView) activity.findViewById(R.id.dialogFrame), false);
        opponentViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        bottomMessageView = activity.findViewById(R.id.bottomMessageView);
        remainingSteps = activity.findViewById(R.id.remainingStepsText);
        remainingPart = activity.findViewById(R.id.remainingPartsView);
        buyAHouseButton = activity.findViewById(R.id.buyAHouseButton);
        // The button is looked up just above and starts disabled and half transparent until
        // enableUserToBuyAHouse is called.
        setBuyAHouseButtonEnabled(false);
        luckyCardView = activity.findViewById(R.id.luckyCardView);
        // Lucky card events, such as onLuckyCardClicked, come back to this object.
        luckyCardView.setListener(this);
        goldColor = activity.getResources().getColor(R.color.warm_yellow);
        grayColor = activity.getResources().getColor(R.color.veryltgray);
        initDialogs();
    }

    protected void setBuyAHouseButtonEnabled(boolean enabled) {
        buyAHouseButton.setEnabled(enabled);
        buyAHouseButton.setAlpha(enabled ? 1f : 0.5f);
    }

    /**
     * The store dialogs report purchases to gameManager. The payment and end dialogs report to
     * this object through its PayPartListener and EndDialogListener interfaces.
     */
    private void initDialogs() {
        buyItemsDialog = new BuyItemsDialog(dialogFrame, gameManager);
        buyBookvoucherDialog = new BuyBookvoucherDialog(dialogFrame, gameManager);
        buyInsurancesDialog = new BuyInsurancesDialog(dialogFrame, gameManager);
        buySingleInsuranceDialog = new BuySingleInsuranceDialog(dialogFrame, gameManager);

        startHouseBuildDialog = new StartHouseBuildDialog(dialogFrame, gameManager);
        payPartDialog = new PayPartDialog(dialogFrame, this);
        gameEndDialog = new GameEndDialog(dialogFrame, this);
    }

    public void setRemainingPart(int amount) {
        // An amount of zero hides the line. Any other amount, e.g. 12000, is written into the text
        // followed by Ft and made visible.
        if (amount == 0) {
            remainingPart.setVisibility(View.GONE);
        } else {
            remainingPart.setText("Részletfizetésből hátravan: " + amount + " Ft");
            remainingPart.setVisibility(View.VISIBLE);
        }
    }

    public void showStore(Player player, ArrayList<House.Place> items) {
        buyItemsDialog.showForBuy(player, items);
        onStoreOpen();
    }

    public void showBorrowStore(Player player, ArrayList<House.Place> items) {
        buyItemsDialog.showForBorrow(player, items);
        onStoreOpen();
    }

    public void showBookvoucherDialog() {
        buyBookvoucherDialog.show();
        onStoreOpen();
    }

    public void showInsurancesDialog(Player player) {
        buyInsurancesDialog.show(player);
        onStoreOpen();
    }

    public void showHouseInsuranceDialog() {
        buySingleInsuranceDialog.showForHouseInsurance();
        onStoreOpen();
    }

    public void showCsebInsuranceDialog() {
        buySingleInsuranceDialog.showForCseb();
        onStoreOpen();
    }

    public void showStartHouseBuildDialog(int startingPayment, boolean canBuyAtFullPrice) {
        startHouseBuildDialog.show(startingPayment, canBuyAtFullPrice);
        onStoreOpen();
    }

    public void showBottomMessage(int icon, String text, SoundManager.SoundType soundType) {
        // A null sound type shows the message without playing anything.
        if (soundType != null) {
            activity.playSound(soundType);
        }
        bottomMessageView.addMessage(icon, text);
    }

    public void showPayPartDialog(int cost, int maxParts) {
        payPartDialog.show(cost, maxParts);
        onStoreOpen();
    }

    public void onUserDrawLuckyCard(LuckyCard luckyCard) {
        luckyCardView.showForUser(luckyCard);
    }

    public void hideBuyHouseButton() {
        buyAHouseButton.setVisibility(View.INVISIBLE);
    }

    public void showBuyHouseButton() {
        buyAHouseButton.setVisibility(View.VISIBLE);
    }

    public void enableUserToBuyAHouse(){
        setBuyAHouseButtonEnabled(true);
    }

    public void disableUserToBuyAHouse(){
        setBuyAHouseButtonEnabled(false);
    }

    @Override
    public void onLuckyCardClicked() {
        showBottomMessage(R.drawable.lucky_card_simple, "Ha elolvastad a szerencsekártyát, koppints rá.", SoundManager.SoundType.FLIP_CARD);
    }

    /**
     * Rewrites the shared timings for a speed level from 0 to 5. Higher levels mostly shorten
     * them: level 0 sets STEP_DELAY to 500 and level 4 sets it to 150. Level 5 cuts the message
     * timings hardest (MESSAGE_DURATION 500) but keeps piece movement at 800 and the dice hide
     * time at 650. Any other value matches no case and leaves the current timings unchanged.
     */
    public void setSpeed(int speed) {
        switch (speed) {
            case 0: {
                // This static field of PlayerPiecesLayout is set here too, so piece movement
                // follows the same level.
                PlayerPiecesLayout.PIECE_MOVE_DURATION_FULL = 1000;
                CommonGraphicManager.MESSAGE_DURATION = 3500;
                CommonGraphicManager.LUCKY_CARD_EFFECT_DURATION = 500;
                CommonGraphicManager.DICE_HIDE_DURATION = 800;
                CommonGraphicManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT = 3000;
                CommonGraphicManager.SHORT_MESSAGE_ABOUT_OPPONENT_MOVEMENT = 2800;
                CommonGraphicManager.STEP_DELAY = 500;
                break;
            }
            case 1: {
                PlayerPiecesLayout.PIECE_MOVE_DURATION_FULL = 1000;
                CommonGraphicManager.MESSAGE_DURATION = 3100;
                CommonGraphicManager.LUCKY_CARD_EFFECT_DURATION = 500;
                CommonGraphicManager.DICE_HIDE_DURATION = 750;
                CommonGraphicManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT = 2300;
                CommonGraphicManager.SHORT_MESSAGE_ABOUT_OPPONENT_MOVEMENT = 2000;
                CommonGraphicManager.STEP_DELAY = 350;
                break;
            }
            case 2: {
                PlayerPiecesLayout.PIECE_MOVE_DURATION_FULL = 1000;
                CommonGraphicManager.DICE_HIDE_DURATION = 650;
                CommonGraphicManager.MESSAGE_DURATION = 2100;
                CommonGraphicManager.LUCKY_CARD_EFFECT_DURATION = 500;
                CommonGraphicManager.STEP_DELAY = 250;
                CommonGraphicManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT = 1750;
                CommonGraphicManager.SHORT_MESSAGE_ABOUT_OPPONENT_MOVEMENT = 1300;
                break;
            }
            case 3: {
                PlayerPiecesLayout.PIECE_MOVE_DURATION_FULL = 800;
                CommonGraphicManager.MESSAGE_DURATION = 1800;
                CommonGraphicManager.LUCKY_CARD_EFFECT_DURATION = 400;
                CommonGraphicManager.DICE_HIDE_DURATION = 550;
                CommonGraphicManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT = 1400;
                CommonGraphicManager.SHORT_MESSAGE_ABOUT_OPPONENT_MOVEMENT = 1100;
                CommonGraphicManager.STEP_DELAY = 200;
                break;
            }
            case 4: {
                PlayerPiecesLayout.PIECE_MOVE_DURATION_FULL = 500;
                CommonGraphicManager.MESSAGE_DURATION = 1200;
                CommonGraphicManager.LUCKY_CARD_EFFECT_DURATION = 250;
                CommonGraphicManager.DICE_HIDE_DURATION = 500;
                CommonGraphicManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT = 900;
                CommonGraphicManager.SHORT_MESSAGE_ABOUT_OPPONENT_MOVEMENT = 750;
                CommonGraphicManager.STEP_DELAY = 150;
                break;
            }
            case 5: {
                PlayerPiecesLayout.PIECE_MOVE_DURATION_FULL = 800;
                CommonGraphicManager.MESSAGE_DURATION = 500;
                CommonGraphicManager.LUCKY_CARD_EFFECT_DURATION = 250;
                CommonGraphicManager.DICE_HIDE_DURATION = 650;
                CommonGraphicManager.MESSAGE_ABOUT_OPPONENT_MOVEMENT = 250;
                CommonGraphicManager.SHORT_MESSAGE_ABOUT_OPPONENT_MOVEMENT = 250;
                CommonGraphicManager.STEP_DELAY = 150;
                break;
            }

        }
    }

    /**
     * Picks the view width and its container from the opponent count. A count of 1 gives a wide
     * view in the single slot, 2 gives a half-wide view on the left or right, and any other count
     * gives a narrow view in one of three slots. Position 0 is always the left slot. With two
     * opponents every other position goes right; with three, position 1 is the middle and any
     * higher position goes right.
     */
    public OpponentPlayerView getAutoplayerView(int position, int playerCount) {
        FrameLayout containerView;
        OpponentPlayerView opponentPlayerView;
        if (playerCount == 1) {
            containerView = activity.findViewById(R.id.opponent_view_one_opponent);
            opponentPlayerView = new OpponentPlayerView(activity, OpponentPlayerView.Type.WIDE);
        } else if (playerCount == 2) {
            opponentPlayerView = new OpponentPlayerView(activity, OpponentPlayerView.Type.HALF_WIDE);
            if (position == 0) {
                containerView = activity.findViewById(R.id.opponent_view_two_opponents_left);
            } else {
                containerView = activity.findViewById(R.id.opponent_view_two_opponents_right);
            }
        } else {
            opponentPlayerView = new OpponentPlayerView(activity, OpponentPlayerView.Type.NARROW);
            if (position == 0) {
                containerView = activity.findViewById(R.id.opponent_view_three_opponents_left);
            } else if (position == 1) {
                containerView = activity.findViewById(R.id.opponent_view_three_opponents_middle);
            } else {
                containerView = activity.findViewById(R.id.opponent_view_three_opponents_right);
            }
        }

        // If the layout lacks the chosen container, the view is still returned but never attached,
        // so it does not appear.
        if (containerView != null) {
            containerView.setVisibility(View.VISIBLE);
            containerView.addView(opponentPlayerView, opponentViewParams);
        }

        return opponentPlayerView;
    }

    public void showOpponentGotMoney(int difference, View anchor) {
        // A null anchor shows no popup. Otherwise the popup starts at the anchor's window
        // position.
        if (anchor == null) {
            return;
        }
        TextView tv = getTextViewForMoneyChange(difference, true);

        int[] coords = new int[2];
        anchor.getLocationInWindow(coords);
        tv.setTranslationX(coords[0]);
        tv.setTranslationY(coords[1]);
        showMoneyView(tv);
    }

    public void showOpponentLostMoney(int difference, View anchor) {
        if (anchor == null) {
            return;
        }
        TextView tv = getTextViewForMoneyChange(difference, false);

        int[] coords = new int[2];
        anchor.getLocationInWindow(coords);
        tv.setTranslationX(coords[0]);
        tv.setTranslationY(coords[1]);
        showMoneyView(tv);
    }

    /**
     * The user's popup is placed relative to the name text view via getMoneyTvCoords, not relative
     * to a passed view.
     */
    public void showUserGotMoney(int difference) {
        TextView tv = getTextViewForMoneyChange(difference, true);

        Point point = getMoneyTvCoords();

        tv.setTranslationX(point.x);
        tv.setTranslationY(point.y);
        showMoneyView(tv);
    }

    public void showUserLostMoney(int difference) {
        TextView tv = getTextViewForMoneyChange(difference, false);

        Point point = getMoneyTvCoords();

        tv.setTranslationX(point.x);
        tv.setTranslationY(point.y);
        showMoneyView(tv);
    }

    private void showMoneyView(final View view) {
        main.addView(view);
        // The current layout transition is removed during the popup and restored after the view is
        // removed. The end action restores the transition present when this popup started; a popup
        // that started during another one found none, and leaves the first one's restore in place.
        final LayoutTransition transition = main.getLayoutTransition();
        main.setLayoutTransition(null);
        // Over 2000 ms the popup grows to double size while alpha falls to 0. The end action then
        // removes it, so finished popups do not pile up in main.
        view.animate().setDuration(2000)
                .scaleX(2)
                .scaleY(2)
                .setInterpolator(new DecelerateInterpolator())
                .alpha(0)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        main.removeView(view);
                        if (transition != null)
                            main.setLayoutTransition(transition);
                    }
                });
    }

    /**
     * Offsets the name view's window position by orientation. Portrait moves right by half the
     * view's width. Landscape moves left by a quarter of the width and down by half the height.
     * For a 200x60 view at (100, 40), portrait gives (200, 40) and landscape gives (50, 70).
     */
    private Point getMoneyTvCoords() {
        View moneyTv = activity.findViewById(R.id.userNameTextView);

        int[] coords = new int[2];
        moneyTv.getLocationInWindow(coords);
        return new Point(coords[0] +
                (activity.isLandscape() ? -moneyTv.getWidth() / 4 : moneyTv.getWidth() / 2),
                coords[1] + (activity.isLandscape() ? moneyTv.getHeight() / 2 : 0));
    }

    /**
     * The sign comes from isIncome, not from difference, so callers pass a magnitude: 500 with
     * isIncome false reads "-500". Scale starts at 0, so the animation in showMoneyView grows the
     * text from nothing.
     */
    private TextView getTextViewForMoneyChange(int difference, boolean isIncome) {
        TextView textView = new TitleTextView(activity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        textView.setText((isIncome ? "+" : "-") + difference);
        textView.setTextColor(isIncome ? goldColor : grayColor);
        textView.setShadowLayer(3, -2, -2, Color.BLACK);
        textView.setScaleY(0);
        textView.setScaleX(0);
        return textView;
    }

    /**
     * The buy-a-house button takes clicks only from here until onUserThrow or onUsersTurnEnd
     * removes the listener. Those clicks go to this object's onClick.
     */
    public void onUsersTurnStart() {
        remainingSteps.setVisibility(View.VISIBLE);
        setRemainingSteps();
        buyAHouseButton.setOnClickListener(this);
    }

    public void onUsersTurnEnd() {
        remainingSteps.setVisibility(View.INVISIBLE);
        buyAHouseButton.setOnClickListener(null);
    }

    /**
     * Supplies the number that setRemainingSteps displays after the dice prefix.
     */
    protected abstract int getRemainingSteps();

    /**
     * Shows the current remaining steps value.
     */
    public void setRemainingSteps() {
        remainingSteps.setText("🎲 x" + getRemainingSteps());
    }

    /**
     * After the throw, house buying is closed for the rest of the turn, because only
     * onUsersTurnStart sets the listener again.
     */
    public void onUserThrow() {
        buyAHouseButton.setOnClickListener(null);
    }

    /**
     * Called right after each store-style show method opens its dialog in the shared frame.
     * showBottomMessage and onUserDrawLuckyCard do not call it.
     */
    protected abstract void onStoreOpen();
}
