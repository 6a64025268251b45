/*
 * Links the board game views and dialogs to BoardGameManager. Clicks on the start and house
 * buttons, flipped lucky cards, the end dialog, the pay-part dialog and the next-player dialog are
 * forwarded to the manager. The manager in turn calls back to start a turn, prompt the next player
 * or end the game. The constructor runs init() after both fields are set, and init() binds the
 * start button and the next-player dialog. The house button's listener is removed when the store
 * opens and attached again at the next turn start.
 */
package miridex.gazdalkodjunk.board_game;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.common_views.EndDialogListener;
import miridex.gazdalkodjunk.common_views.NextPlayerDialog;
import miridex.gazdalkodjunk.common_views.PayPartDialog;
import miridex.gazdalkodjunk.game_elements.common.CommonGraphicManager;
import miridex.gazdalkodjunk.game_elements.game_items.LuckyCard;
import miridex.gazdalkodjunk.game_elements.graphic_elements.House;
import miridex.gazdalkodjunk.game_elements.graphic_elements.LuckyCardViewListener;
import miridex.gazdalkodjunk.single.Player;
import miridex.gazdalkodjunk.sound.SoundManager;

public class BoardGameGraphicsManager extends CommonGraphicManager implements LuckyCardViewListener, EndDialogListener, PayPartDialog.PayPartListener, NextPlayerDialog.NextPlayerDialogListener {

    RelativeLayout.LayoutParams layoutParams;

    BoardGameManager gameManager;
    NextPlayerDialog nextPlayerDialog;

    TextView startButton;

    BoardGameActivity boardGameActivity;

    public BoardGameGraphicsManager(BoardGameManager gameManager, BoardGameActivity activity) {
        super(activity, gameManager);
        this.gameManager = gameManager;
        this.boardGameActivity = activity;
        init();
    }

    /**
     * This can only hide the button; passing false leaves its visibility as it is.
     */
    public void setHouseBuyOnField(boolean hide) {
        if (hide)
            buyAHouseButton.setVisibility(View.GONE);
    }

    public void showRestartDialog() {
        gameEndDialog.showOnRestart();
    }

    public void onUserIsOutOfCash() {
        // The turn is closed before the out-of-cash dialog appears.
        onUsersTurnEnd();
        gameEndDialog.showOnUserOutOfCash(false);
    }

    @Override
    public void onNextPlayer() {
        // Confirming the next-player dialog is what advances the manager to its next step.
        gameManager.doNextStep();
    }

    /**
     * Left empty; payPart still calls it before paying.
     */
    public void onStoreClose() {
    }

    public void doBeforeNextPlayer() {
        // The answer comes back through onNextPlayer.
        nextPlayerDialog.show(gameManager.getCurrentPlayer().name);
    }

    public void showBeforeStart() {
        startButton.setVisibility(View.VISIBLE);
    }

    public void onGameEnded() {
        gameEndDialog.showUserWon(0, true);
        // The activity then decides whether to show an ad.
        if (boardGameActivity != null)
            boardGameActivity.onGameEnded();
    }

    public void onUsersTurnStart(Player currentPlayer, boolean showHouseButton) {
        remainingSteps.setVisibility(View.VISIBLE);
        setRemainingSteps();
        // Once a player owns a house, the buy button stays hidden for their turns.
        if (currentPlayer.getHouseData().hasBoughtHouse()) {
            buyAHouseButton.setVisibility(View.GONE);
        }
        else {
            // Without showHouseButton, visibility is unchanged, but the enabled state and
            // listener are still refreshed.
            if (showHouseButton)
                buyAHouseButton.setVisibility(View.VISIBLE);
            // The comparison is strict, so cash exactly equal to House.PRICE leaves the button
            // disabled.
            setBuyAHouseButtonEnabled(currentPlayer.getCash() > House.PRICE);
            // Attached again here because onStoreOpen clears it.
            buyAHouseButton.setOnClickListener(this);
        }
    }

    @Override
    protected int getRemainingSteps() {
        return gameManager.getRemainingSteps();
    }

    @Override
    public void onStoreOpen() {
        // This stops a full-price house purchase while the store is open.
        buyAHouseButton.setOnClickListener(null);
    }

    private void init() {
        nextPlayerDialog = new NextPlayerDialog(dialogFrame, this);
        initStartButton();
        // Wrap-content parameters centred in the parent.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    private void initStartButton() {
        startButton = activity.findViewById(R.id.startButton);
        startButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The click sound plays for every click, including start clicks that are ignored.
        activity.playSound(SoundManager.SoundType.CLICK);
        if (view == buyAHouseButton) {
            gameManager.onHouseBoughtAtFullPrice();
        }
        else if (view == startButton) {
            // A start click during a running game does nothing.
            if (gameManager.inGame)
                return;
            // Hidden before starting; showBeforeStart makes it visible again.
            startButton.setVisibility(View.GONE);
            gameManager.startGame();
        }
    }

    @Override
    public void onFlippedLuckyCardClicked(LuckyCard card) {
        // The card applies its own effect through the manager.
        card.apply(gameManager);
    }

    @Override
    public void makeLuckyCardClickSound() {
        boardGameActivity.playSound(SoundManager.SoundType.CLICK);
    }

    @Override
    public void onExitButtonClicked() {
        // Closing the activity ends the game screen.
        activity.finish();
    }

    @Override
    public void onNewGameButtonClicked() {
        // The manager resets the game itself.
        gameManager.restartGame();
    }

    @Override
    public void payPart(int part) {
        // The store is closed before the chosen part is paid.
        onStoreClose();
        gameManager.payPartForPlayer(part);
    }
}
