/*
 * Drives the online game screen: the waiting overlay, the start button, the animation of an
 * opponent's lucky card, and the dialogs shown when opponents leave or the game ends. User actions
 * from clicks, dialogs and lucky cards are passed on to OnlineGameManager, while the server-side
 * flow calls the public on... methods to update the screen. The allOpponentsExited flag is shared
 * state: once it is set, the end dialog's new-game button reopens the opponents-exited dialog
 * instead of restarting.
 */
package miridex.gazdalkodjunk.online;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.common_views.AllOpponentsExitedDialog;
import miridex.gazdalkodjunk.common_views.EndDialogListener;
import miridex.gazdalkodjunk.common_views.InactiveUserExitedDialog;
import miridex.gazdalkodjunk.common_views.OpponentLuckyCardView;
import miridex.gazdalkodjunk.common_views.PayPartDialog;
import miridex.gazdalkodjunk.effects.CustomEffect;
import miridex.gazdalkodjunk.effects.animators.Techniques;
import miridex.gazdalkodjunk.game_elements.common.CommonGraphicManager;
import miridex.gazdalkodjunk.game_elements.game_items.LuckyCard;
import miridex.gazdalkodjunk.game_elements.game_items.LuckyCardData;
import miridex.gazdalkodjunk.game_elements.graphic_elements.House;
import miridex.gazdalkodjunk.game_elements.graphic_elements.LuckyCardViewListener;
import miridex.gazdalkodjunk.single.OpponentPlayer;
import miridex.gazdalkodjunk.single.Player;
import miridex.gazdalkodjunk.sound.SoundManager;

public class OnlineGraphicsManager extends CommonGraphicManager implements LuckyCardViewListener, EndDialogListener,
        PayPartDialog.PayPartListener, AllOpponentsExitedDialog.FinishActivityListener,
        AllOpponentsExitedDialog.StartAutoplayListener {
    ImageView opponentLuckyCard;
    OpponentLuckyCardView opponentLuckyCardView;
    RelativeLayout waitingLayout;
    //dialogs
    AllOpponentsExitedDialog allOpponentsExitedDialog;
    InactiveUserExitedDialog inactiveUserExitedDialog;

    /**
     * Set only by onAllOpponentsExited and never cleared here, so after every opponent has left no
     * restart is possible from this screen.
     */
    boolean allOpponentsExited;
    CustomEffect showLuckyCardEffect;
    TextView startButton;

    OnlineActivity onlineActivity;

    OnlineGameManager gameManager;

    /**
     * The gameManager field must be assigned before init() runs, because init() calls
     * gameManager.getPlayersCount() to choose the waiting text.
     */
    public OnlineGraphicsManager(OnlineGameManager gameManager, OnlineActivity activity) {
        super(activity, gameManager);

        this.onlineActivity = activity;
        this.gameManager = gameManager;

        allOpponentsExited = false;

        init();

        if(activity.isLandscape()) {
            gameEndDialog.setOnlineLandscape();
        }

        setSpeed(5);
    }

    /**
     * If the end-of-game dialog is showing, it is left in place and only the flag is set, so
     * pressing "new game" there later shows the exit dialog. Otherwise any open dialog is closed
     * and a visible start button is hidden, so the user cannot get ready for a game that can no
     * longer start.
     */
    public void onAllOpponentsExited() {
        allOpponentsExited = true;

        if(dialogFrame.getCurrentDialog() == gameEndDialog) {
            return;
        }

        if(dialogFrame.isDialogOpen()) {
            dialogFrame.hide();
        }

        if(startButton != null && startButton.getVisibility() == View.VISIBLE) {
            startButton.setVisibility(View.GONE);
        }

        showOpponentExitDialog();
    }

    private void showOpponentExitDialog() {
        stopWaiting();

        // Hides the waiting overlay first, so the dialog is not shown over a "waiting for others"
        // screen. The manager's inGame flag tells the dialog whether a game is in progress.
        allOpponentsExitedDialog.show(gameManager.inGame);
    }

    public void onInactiveUserExited() {
        stopWaiting();

        inactiveUserExitedDialog.show();
    }

    public void startWaiting() {
        waitingLayout.setVisibility(View.VISIBLE);
    }

    public void stopWaiting() {
        waitingLayout.setVisibility(View.GONE);
    }

    /**
     * The overlay's visibility is the only waiting state, so startWaiting and stopWaiting are what
     * change this result.
     */
    public boolean isWaiting() {
        return waitingLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The user's turn is ended before the out-of-cash dialog opens, so no turn controls are left
     * active behind it.
     */
    public void onUserIsOutOfCash() {
        onUsersTurnEnd();
        gameEndDialog.showOnUserOutOfCash(true);
    }

    /**
     * This object becomes the click listener; onClick removes it again after the first press.
     */
    public void showBeforeStart() {
        startButton.setOnClickListener(this);
        startButton.setVisibility(View.VISIBLE);
    }

    /**
     * The card first flips in at its layout position and then slides off screen toward the
     * opponent's side. LEFT moves it left by its right edge so it leaves past the left border, TOP
     * moves it only vertically, and any other alignment moves it right by its left coordinate. For
     * example, with left 300, right 400 and bottom 500, LEFT gives translation (-400, -500) and
     * the default case gives (300, -500).
     */
    public void onOpponentDrawLuckyCard(Player.OpponentAlign align) {
        int endX;
        switch(align) {
            case LEFT:
                endX = -opponentLuckyCard.getRight();
                break;
            case TOP:
                endX = 0;
                break;
            default:
                endX = opponentLuckyCard.getLeft();
        }
        final int x = endX;

        final int y = -opponentLuckyCard.getBottom();

        opponentLuckyCard.setVisibility(View.VISIBLE);

        showLuckyCardEffect.applyToView(opponentLuckyCard, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
               // animate() hands back the view's own reusable animator, so a listener set on it
               // stays attached for later animations unless it is cleared.
               ViewPropertyAnimator animator = opponentLuckyCard.animate();
               animator.translationX(x).translationY(y).setDuration(LUCKY_CARD_EFFECT_DURATION)
                       .setListener(new AnimatorListenerAdapter() {
                           @Override
                           public void onAnimationEnd(Animator animation) {
                               // The listener is cleared and the translation reset so that the
                               // next draw starts again from the layout position and does not run
                               // this end handler twice.
                               animator.setListener(null);
                               opponentLuckyCard.setVisibility(View.INVISIBLE);
                               opponentLuckyCard.setTranslationX(0);
                               opponentLuckyCard.setTranslationY(0);
                           }
                       });
            }
        });
    }

    public boolean isAllOpponentExitDialogShown() {
        return dialogFrame.getCurrentDialog() == allOpponentsExitedDialog;
    }

    /**
     * The end dialog shows the current players' points plus the points of players who fell out,
     * but onUserWon receives only the current players' points. Any winner that is not the user is
     * cast to OpponentPlayer.
     */
    public void onGameEnded(Player winner) {
        activity.onGameEnded();

        gameManager.doBeforeRestart();

        if(winner.isUser()) {
            int playerPoints = gameManager.getPointsFromPlayers();
            int fallenPlayerPoints = onlineActivity.getFallenPlayerPoints();

            gameEndDialog.showUserWon(playerPoints + fallenPlayerPoints, true);
            onlineActivity.onUserWon(playerPoints);
        } else {
            gameEndDialog.showOtherPlayerWon(((OpponentPlayer) winner).getName(), true);
            onlineActivity.onUserLost();
        }
    }

    @Override
    protected int getRemainingSteps() {
        return gameManager.getRemainingSteps();
    }

    /**
     * Does nothing while another dialog is open. The buy button is enabled only when the
     * special-fields house rule is on and the current player has at least House.PRICE in cash.
     */
    public void showStartHouseBuildDialog(int fieldIndex) {
        if(dialogFrame.isDialogOpen()) {
            return;
        }
        boolean enable = gameManager.buyHouseOnlyOnSpecialFields && gameManager.currentPlayer.getCash() >= House.PRICE;
        super.showStartHouseBuildDialog(fieldIndex, enable);
    }

    @Override
    public void onStoreOpen() {
        // Removing the listener makes the full-price buy button inert while the store is open.
        buyAHouseButton.setOnClickListener(null);
    }

    public void onStoreClose() {
        //nothing to do here
    }

    public void showOpponentLuckyCard(int index) {
        // The index selects an entry of LuckyCardData.LUCKY_CARD_TEXT, so it has to be in range of
        // that array.
        opponentLuckyCardView.show(LuckyCardData.LUCKY_CARD_TEXT[index]);
    }

    public void hideOpponentLuckyCard() {
        opponentLuckyCardView.hide();
    }

    /**
     * Looks up the views and creates both exit dialogs with this object as their listener. It also
     * builds the flip effect used for opponent cards, whose length matches the slide in
     * onOpponentDrawLuckyCard.
     */
    private void init() {
        opponentLuckyCard = activity.findViewById(R.id.opponentLuckyCard);
        opponentLuckyCardView = activity.findViewById(R.id.opponentLuckyCardView);
        waitingLayout = activity.findViewById(R.id.waitingLayout);

        allOpponentsExitedDialog = new AllOpponentsExitedDialog(dialogFrame);
        allOpponentsExitedDialog.setListener(this);
        allOpponentsExitedDialog.setStartAutoplayListener(this);

        inactiveUserExitedDialog = new InactiveUserExitedDialog(dialogFrame);
        inactiveUserExitedDialog.setListener(this);

        showLuckyCardEffect = new CustomEffect().setTechnique(Techniques.FlipInY)
                .setDuration(LUCKY_CARD_EFFECT_DURATION);

        initStartButton();

        // With exactly two players the overlay says it is waiting for the opponent; with any other
        // count it says it is waiting for the others.
        if(gameManager.getPlayersCount() == 2) {
            ((TextView) waitingLayout.findViewById(R.id.waitingTextOnline))
                    .setText("Az ellenfélre várunk...");
        } else {
            ((TextView) waitingLayout.findViewById(R.id.waitingTextOnline))
                    .setText("A többiekre várunk...");
        }
    }

    private void initStartButton() {
        startButton = activity.findViewById(R.id.startButton);
    }

    /**
     * A click sound plays for every click. The buy button only acts on the user's turn.
     */
    @Override
    public void onClick(View v) {
        activity.playSound(SoundManager.SoundType.CLICK);

        if(v == buyAHouseButton && gameManager.isUsersTurn()) {
            gameManager.onHouseBoughtAtFullPrice();
        } else if(v == startButton) {
            // The listener is removed before anything else so that repeated taps cannot report
            // ready twice. The waiting overlay stays up until the game manager moves on.
            startButton.setOnClickListener(null);
            startButton.setVisibility(View.GONE);

            startWaiting();
            gameManager.onUserReady();
        }
    }

    @Override
    public void onFlippedLuckyCardClicked(LuckyCard card) {
        // Readiness is reported before the card's effect is applied to the game manager.
        gameManager.onUserIsReadyWithLuckyCard();

        card.apply(gameManager);
    }

    @Override
    public void makeLuckyCardClickSound() {
       onlineActivity.playSound(SoundManager.SoundType.CLICK);
    }

    @Override
    public void onExitButtonClicked() {
        // Falls back to a plain finish when no OnlineActivity is set.
        if(onlineActivity != null) {
            onlineActivity.finishWithAd();
        } else {
            activity.finish();
        }
    }

    @Override
    public void onNewGameButtonClicked() {
        if (!allOpponentsExited) {
            gameManager.restartGame();
        } else {
            showOpponentExitDialog();
        }
    }

    @Override
    public void payPart(int percent) {
        gameManager.onUserPaysPart(percent);
    }

    @Override
    public void finishActivity() {
        activity.finish();
    }

    @Override
    public void startAutoplay() {
        gameManager.onTurnToAutoplayerGame();
    }
}
