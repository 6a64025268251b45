/*
 * Runs the single-player screen on top of CommonGraphicManager. It looks up the start button and
 * the opponent lucky-card view in the activity layout, and it sends clicks and dialog callbacks on
 * to GameManager. It also shows the restart, out-of-cash and game-end dialogs. An opponent's lucky
 * card is animated in two stages, a flip-in and then a slide off screen, and the card is applied
 * to the game only when the slide ends. So the game waits for the animation before it goes on.
 */
package miridex.gazdalkodjunk.single;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.common_views.EndDialogListener;
import miridex.gazdalkodjunk.common_views.PayPartDialog;
import miridex.gazdalkodjunk.effects.CustomEffect;
import miridex.gazdalkodjunk.effects.animators.Techniques;
import miridex.gazdalkodjunk.game_elements.AbstractGameActivity;
import miridex.gazdalkodjunk.game_elements.common.CommonGraphicManager;
import miridex.gazdalkodjunk.game_elements.game_items.LuckyCard;
import miridex.gazdalkodjunk.game_elements.graphic_elements.LuckyCardViewListener;
import miridex.gazdalkodjunk.sound.SoundManager;

public class GraphicsManager extends CommonGraphicManager implements LuckyCardViewListener, EndDialogListener, PayPartDialog.PayPartListener {
    ImageView opponentLuckyCard;
    CustomEffect showLuckyCardEffect;
    TextView startButton;
    RelativeLayout.LayoutParams layoutParams;
    GameManager gameManager;

    public GraphicsManager(GameManager gameManager, AbstractGameActivity activity) {
        super(activity, gameManager);
        this.gameManager = gameManager;
        init();
    }

    /**
     * This only hides the button; passing false leaves the current visibility as it is.
     */
    public void setHouseBuyOnField(boolean hide) {
        if (hide) buyAHouseButton.setVisibility(View.GONE);
    }

    public void showRestartDialog() {
        gameEndDialog.showOnRestart();
    }

    /**
     * Ends the user's turn before the out-of-cash dialog appears.
     */
    public void onUserIsOutOfCash() {
        onUsersTurnEnd();
        gameEndDialog.showOnUserOutOfCash(false);
    }

    public void showBeforeStart() {
        startButton.setVisibility(View.VISIBLE);
    }

    /**
     * The slide target depends on alignment. LEFT moves the card left by its right edge, RIGHT
     * moves it right by its left edge, and TOP keeps it in place horizontally. In every case it
     * moves up by its bottom edge, so it leaves through the top of the screen.
     */
    public void onOpponentDrawLuckyCard(final LuckyCard card, Player.OpponentAlign align) {
        final int endX;
        final int endY;
        switch (align) {
            case LEFT:
                endX = -opponentLuckyCard.getRight();
                break;
            case TOP:
                endX = 0;
                break;
            case RIGHT:
            default:
                endX = opponentLuckyCard.getLeft();
                break;
        }
        endY = -opponentLuckyCard.getBottom();
        opponentLuckyCard.setVisibility(View.VISIBLE);
        showLuckyCardEffect.applyToView(opponentLuckyCard, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                final ViewPropertyAnimator propertyAnimator = opponentLuckyCard.animate();
                // The slide runs at half duration when opponent movements are not shown.
                propertyAnimator.translationX(endX).translationY(endY).setDuration(gameManager.showOpponentMovements ? LUCKY_CARD_EFFECT_DURATION : LUCKY_CARD_EFFECT_DURATION / 2).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A view reuses its ViewPropertyAnimator, so this listener would otherwise
                        // fire again on later animations of the same view and apply the card a
                        // second time.
                        propertyAnimator.setListener(null);
                        opponentLuckyCard.setVisibility(View.INVISIBLE);
                        // Clears the translation so that the next card starts from its layout
                        // position.
                        opponentLuckyCard.setTranslationX(0);
                        opponentLuckyCard.setTranslationY(0);
                        card.apply(gameManager);
                    }

                });
            }
        });
    }

    /**
     * The new-game option is offered only when the game was not opened from an online game. A
     * non-user winner is cast to OpponentPlayer to get its name.
     */
    public void onGameEnded(Player player) {
        activity.onGameEnded();
        if (player.isUser()) {
            int pointsFromAutoplayers = gameManager.getPointsFromAutoplayers();
            gameEndDialog.showUserWon(pointsFromAutoplayers, !gameManager.openedFromOnlineGame);
            activity.onUserWon(pointsFromAutoplayers);
        } else {
            gameEndDialog.showOtherPlayerWon(((OpponentPlayer) player).getName(), !gameManager.openedFromOnlineGame);
            activity.onUserLost();
        }
    }

    protected int getRemainingSteps() {
        return gameManager.getRemainingSteps();
    }

    @Override
    public void onStoreOpen() {
        buyAHouseButton.setOnClickListener(null);
    }

    public void onStoreClose() {

    }

    private void init() {
        opponentLuckyCard = activity.findViewById(R.id.opponentLuckyCard);
        showLuckyCardEffect = new CustomEffect().setTechnique(Techniques.FlipInY);
        initStartButton();
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

    }

    /**
     * Sets the lucky-card flip to half the base constant, whatever speed is passed.
     */
    @Override
    public void setSpeed(int speed) {
        super.setSpeed(speed);
        showLuckyCardEffect.setDuration(LUCKY_CARD_EFFECT_DURATION / 2);
    }

    private void initStartButton() {
        startButton = activity.findViewById(R.id.startButton);
        startButton.setOnClickListener(this);
    }

    /**
     * The house button works only on the user's turn. Taps on the start button during a game are
     * ignored, so the game cannot be started twice.
     */
    @Override
    public void onClick(View view) {
        activity.playSound(SoundManager.SoundType.CLICK);
        if (view == buyAHouseButton && gameManager.isUsersTurn()) {
            gameManager.onHouseBoughtAtFullPrice();
        } else if (view == startButton) {
            if (gameManager.inGame) return;
            hideStartButton();
            gameManager.startGame();
        }
    }

    public void hideStartButton() {
        startButton.setVisibility(View.GONE);
    }

    @Override
    public void onFlippedLuckyCardClicked(LuckyCard card) {
        card.apply(gameManager);
    }

    @Override
    public void makeLuckyCardClickSound() {
        activity.playSound(SoundManager.SoundType.CLICK);
    }

    @Override
    public void onExitButtonClicked() {
        activity.finish();
    }

    @Override
    public void onNewGameButtonClicked() {
        gameManager.restartGame();
    }

    /**
     * Closes the store before the payment is passed to the game manager.
     */
    @Override
    public void payPart(int payAmount) {
        onStoreClose();
        gameManager.payPartForPlayer(payAmount);
    }
}
