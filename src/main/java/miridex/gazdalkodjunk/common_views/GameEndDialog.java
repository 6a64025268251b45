/*
 * Shows the end-of-game dialog in one of four variants: a win by the user, a win by someone else,
 * a restart notice, or the user running out of cash. Each show method sets the prize image, the
 * points row, the message and whether the new-game button is visible. It then calls the base show,
 * which copies everything into the frame. A click hides the dialog and tells the EndDialogListener
 * to start a new game or to exit.
 */
package miridex.gazdalkodjunk.common_views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import miridex.gazdalkodjunk.R;

public class GameEndDialog extends CustomDialog {
    View mainView;
    TextView newGameButton, dialogText, exitButton, pointsText;
    LinearLayout pointsLayout;
    ImageView prizeImage;
    EndDialogListener endDialogListener;
    /**
     * top selects the higher placement; noNewGameButton makes every click count as exit.
     */
    boolean top, noNewGameButton;

    public GameEndDialog(CustomDialogFrame dialogFrame, EndDialogListener endDialogListener) {
        super(dialogFrame);
        this.endDialogListener = endDialogListener;
    }

    public void setOnlineLandscape() {
        top = true;
    }

    @Override
    protected void initCustomDialog() {
        mainView = LayoutInflater.from(getContext()).inflate(R.layout.game_end_dialog, null);
        // Both buttons route clicks through the frame; getButtons always returns both, with the
        // new-game one set to GONE when it isn't offered.
        exitButton = createButton("\ud83d\udeaa Kilépés", DEFAULT, DEFAULT, true);
        newGameButton = createButton("\ud83c\udfb2 Új játék", DEFAULT, DEFAULT, true);
        dialogText = mainView.findViewById(R.id.gameEndTextView);
        pointsText = mainView.findViewById(R.id.wonPointsTextView);
        pointsLayout = mainView.findViewById(R.id.wonPointsLayout);
        prizeImage = mainView.findViewById(R.id.userWonImage);
    }

    @Override
    protected boolean setListenerOnBackground() {
        // The background becomes clickable only when no new-game choice exists, and onClick then
        // treats such a tap as exit.
        return newGameButton.getVisibility() == View.GONE;
    }

    @Override
    protected View getMainView() {
        return mainView;
    }

    @Override
    protected float getVerticalBias() {
        // A bias of 0.1 places the dialog near the top, and 0.4 places it slightly above center.
        return top ? 0.1f : 0.4f;
    }

    public void showUserWon(int pointsWon, boolean newGameAfter) {
        noNewGameButton = false;
        prizeImage.setVisibility(View.VISIBLE);
        // Zero points hides the points row; 50 points shows "+ 50 pont!".
        if (pointsWon != 0) {
            pointsLayout.setVisibility(View.VISIBLE);
            pointsText.setText("+ " + pointsWon + " pont!");
        } else {
            pointsLayout.setVisibility(View.GONE);
        }

        if (!newGameAfter) {
            noNewGameButton = true;
            newGameButton.setVisibility(View.GONE);
        } else {
            newGameButton.setVisibility(View.VISIBLE);
        }

        dialogText.setText("Gratulálunk! Ezt a játékot te nyerted meg." + (newGameAfter ? " Indulhat a következő?" : ""));
        // Visibility is settled before show, so setListenerOnBackground, read in the frame's show,
        // sees the final state.
        super.show();
    }

    public void showOtherPlayerWon(String otherPlayerName, boolean newGameAfter) {
        noNewGameButton = false;
        prizeImage.setVisibility(View.GONE);
        pointsLayout.setVisibility(View.GONE);
        if (!newGameAfter) {
            noNewGameButton = true;
            newGameButton.setVisibility(View.GONE);
        } else {
            newGameButton.setVisibility(View.VISIBLE);
        }

        dialogText.setText("A játék véget ért, " + otherPlayerName + " nyert." + (newGameAfter ? " Indulhat a következő?" : ""));
        super.show();
    }

    public void showOnRestart() {
        noNewGameButton = false;
        newGameButton.setVisibility(View.VISIBLE);
        prizeImage.setVisibility(View.GONE);
        pointsLayout.setVisibility(View.GONE);
        dialogText.setText("Az előző játék véget ért. Indulhat a következő?");
        super.show();
    }

    public void showOnUserOutOfCash(boolean multiplayer) {
        // In multiplayer the player can only leave, so no new-game button is offered.
        noNewGameButton = multiplayer;
        if (noNewGameButton)
            newGameButton.setVisibility(View.GONE);
        else
            newGameButton.setVisibility(View.VISIBLE);
        prizeImage.setVisibility(View.GONE);
        pointsLayout.setVisibility(View.GONE);
        dialogText.setText("Az egyenleged 0 Ft alá csökkent, ezért sajnos kiestél a játékból." +
                (multiplayer ? "" : " Szeretnél új játékot kezdeni?"));

        super.show();
    }

    public void hide(boolean newGame) {
        // Hides first, so the frame is closed and its current dialog cleared before the listener
        // runs.
        super.hide();
        if (newGame)
            endDialogListener.onNewGameButtonClicked();
        else
            endDialogListener.onExitButtonClicked();
    }

    @Override
    public void onClick(View v) {
        // With no new-game option, any click, including one on the background, exits.
        if (noNewGameButton) {
            hide(false);
            return;
        }
        // Clicks on any other view, such as the card, are ignored.
        if (v == exitButton)
            hide(false);
        else if (v == newGameButton)
            hide(true);
    }

    @Override
    protected TextView[] getButtons() {
        return new TextView[]{exitButton, newGameButton};
    }

    @Override
    protected int getLeftImageRes() {
        return R.drawable.game_ended;
    }

    @Override
    protected int getRightImageRes() {
        return R.drawable.game_ended;
    }

    /**
     * Ten characters long, so the base rule gives the title 20sp.
     */
    @Override
    protected String getTitle() {
        return "JÁTÉK VÉGE";
    }
}
