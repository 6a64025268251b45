/*
 * Represents a non-user player shown through an OpponentPlayerView. It keeps the base Player state
 * and copies the changes it makes to cash, cards, house, remaining installments, position and
 * status badge onto that view. The status badge is the image and progress bar found inside the
 * view. The constructor picks the dice view by alignment. applyToViews rebuilds the whole view
 * from the current data. IGameManager lists the manager calls that opponents rely on.
 */
package miridex.gazdalkodjunk.single;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.game_elements.AbstractGameActivity;
import miridex.gazdalkodjunk.game_elements.common.CommonGameManager;
import miridex.gazdalkodjunk.game_elements.graphic_elements.House;
import miridex.gazdalkodjunk.game_elements.graphic_elements.PlayerState;
import miridex.gazdalkodjunk.game_elements.graphic_elements.dice.OpponentDice;
import miridex.gazdalkodjunk.game_elements.graphic_elements.dice.ShuffleEndListener;
import miridex.gazdalkodjunk.game_elements.graphic_elements.game_board.GameBoardField;
import miridex.gazdalkodjunk.game_elements.graphic_elements.opponent_view.OpponentPlayerView;

public class OpponentPlayer extends Player implements OpponentPlayerView.IOpponentImageClickListener {
    OpponentPlayerView myView;
    ImageView myStateView;
    ProgressBar myProgressBar;
    String name;
    Player.OpponentAlign align;
    OpponentDice myDice;
    CommonGameManager gameManager;

    /**
     * The fields are assigned before initView runs, because initView reads name and myView.
     */
    public OpponentPlayer(String name, GameBoardField.PieceType pieceType, CommonGameManager gameManager, OpponentPlayerView view, Player.OpponentAlign align) {
        super(name, pieceType, gameManager);
        this.gameManager = gameManager;
        myView = view;
        myStateView = myView.findViewById(R.id.opponentStateImage);
        myProgressBar = myView.findViewById(R.id.opponentProgressBar);
        this.name = name;
        this.align = align;
        final AbstractGameActivity activity = gameManager.getActivity();
        switch (align) {
            case LEFT:
                // In landscape, the left and right dice are laid out as TOP while the player keeps
                // its own alignment.
                myDice = new OpponentDice(activity.findViewById(R.id.opponent_dice_left), gameManager, gameManager.isActivityLandscape() ? Player.OpponentAlign.TOP : align, activity);
                break;
            case TOP:
                myDice = new OpponentDice(activity.findViewById(R.id.opponent_dice_top), gameManager, align, activity);
                break;
            case RIGHT:
                myDice = new OpponentDice(activity.findViewById(R.id.opponent_dice_right), gameManager, gameManager.isActivityLandscape() ? Player.OpponentAlign.TOP : align, activity);
                break;
        }
        initView();
    }

    public OpponentDice getMyDice() {
        return myDice;
    }

    public void startRound() {
        myView.setActive();
        reloadRemainingStepsView();
    }

    public OpponentPlayerView getMyView() {
        return myView;
    }

    public void reloadRemainingStepsView() {
        myView.setStepsRemaining(gameManager.getRemainingSteps());
    }

    /**
     * Position 30 is treated as the camp. If the view last stood on 30, the camp badge is cleared
     * before the move, and a value of 30 sets the badge after it. applyToViews passes a board
     * position here rather than a die roll.
     */
    public void onMadeStep(int diceResult) {
        if (myView.getLastKnownPosition() == 30) onSteppedOutOfCamp();
        myView.onMadeStep(diceResult);
        if (diceResult == 30) onSteppedToCamp();
    }

    public void finishRound() {
        myView.setInactive();
    }

    /**
     * Keeps the view's cash in step with the stored amount.
     */
    public void setCash(int amount) {
        super.setCash(amount);
        myView.setCash(amount);
    }

    private void initView() {
        myView.setName(name);
        myView.setCash(cash);
        myView.setPieceType(pieceType, this);
        getHouseView().drawHouse(houseData);
    }

    public void onSteppedToCamp() {
        PlayerState.setOpponentState(myStateView, myProgressBar, PlayerState.PlayerStateType.IN_CAMP);
    }

    public void onSteppedOutOfCamp() {
        PlayerState.setOpponentState(myStateView, myProgressBar, PlayerState.PlayerStateType.NONE);

    }

    /**
     * Posted to the UI queue. It hides the badge only while the progress bar is visible, so a
     * persistent badge without a progress bar stays shown.
     */
    public void removeVolatileState() {
        myProgressBar.post(new Runnable() {
            @Override
            public void run() {
                if (myProgressBar.getVisibility() == View.VISIBLE) {
                    myStateView.setVisibility(View.GONE);
                    myProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    public void setVolatileState(PlayerState.PlayerStateType stateType) {
        PlayerState.setOpponentState(myStateView, myProgressBar, stateType);
    }

    /**
     * canStepWith6Only takes priority over stayOut. Only stayOut values 3, 2 and 1 have their own
     * badges, and any other value clears the badge.
     */
    public void refreshState() {
        if (canStepWith6Only)
            PlayerState.setOpponentState(myStateView, myProgressBar, PlayerState.PlayerStateType.CAN_STEP_ONLY_WITH_6);
        else if (stayOut == 3)
            PlayerState.setOpponentState(myStateView, myProgressBar, PlayerState.PlayerStateType.STAY_OUT_THREE_ROUNDS);
        else if (stayOut == 2)
            PlayerState.setOpponentState(myStateView, myProgressBar, PlayerState.PlayerStateType.STAY_OUT_TWO_ROUNDS);
        else if (stayOut == 1)
            PlayerState.setOpponentState(myStateView, myProgressBar, PlayerState.PlayerStateType.STAY_OUT_ONE_ROUND);
        else
            PlayerState.setOpponentState(myStateView, myProgressBar, PlayerState.PlayerStateType.NONE);
    }

    public String getName() {
        return name;
    }

    public House getHouseView() {
        return myView.getHouse();
    }

    public void onCsebBought() {
        myView.onGotCseb();
        cardItemsData.onGotCseb();
    }

    public void onLakbiztBought() {
        myView.onGotLakasbizt();
        cardItemsData.onGotLakbizt();

    }

    public void onBookvBought() {
        myView.onGotBookv();
        cardItemsData.onBoughtBookvoucher();

    }

    /**
     * Redraws everything from the stored data: name, cash, piece, the three cards, position, house
     * and remaining installments.
     */
    @Override
    public void applyToViews(int position) {
        initView();
        if (cardItemsData.hasBookvoucher())
            myView.onGotBookv();
        if (cardItemsData.hasCseb())
            myView.onGotCseb();
        if (cardItemsData.hasLakbizt())
            myView.onGotLakasbizt();
        onMadeStep(position);
        getHouseView().drawHouse(houseData);
        myView.setRemainingParts(partPayedHouseRemainingAmount);

    }

    @Override
    public void resetCardViews() {
        myView.onRestart();
    }

    public Player.OpponentAlign getAlign() {
        return align;
    }

    public void setAlign(Player.OpponentAlign align) {
        this.align = align;
    }

    @Override
    public void onOpponentImageClicked() {
        gameManager.onOpponentImageClicked(this);
    }

    /**
     * myView is set only after super(...) returns, so it can be null if this method runs before
     * that.
     */
    @Override
    public void setPartPayedHouseRemainingAmount(int partPayedHouseRemainingAmount) {
        super.setPartPayedHouseRemainingAmount(partPayedHouseRemainingAmount);
        if (myView != null) myView.setRemainingParts(partPayedHouseRemainingAmount);
    }

    @Override
    public boolean isAutoplayer() {
        return false;
    }

    @Override
    public boolean isUser() {
        return false;
    }

    /**
     * The manager calls that opponents and their dice use. It also includes cash-change and dice
     * shuffle-end callbacks.
     */
    public interface IGameManager extends CashChangeListener, ShuffleEndListener {
        AbstractGameActivity getActivity();

        boolean isActivityLandscape();

        void onOpponentImageClicked(OpponentPlayer opponentPlayer);

        int getRemainingSteps();
    }
}
