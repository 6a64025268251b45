/*
 * Wires the six start-screen text views to one click listener that plays the click sound and then,
 * 150 ms later on the activity's handler, calls the matching StartActivity action. The constructor
 * looks up the views by id and rebuilds their labels, so the activity's layout must already be set
 * when it runs. setContinueButton sets both the enabled state and the alpha, and onClick later
 * reads that alpha back to choose between resuming a game and showing a toast.
 */
package miridex.gazdalkodjunk.start;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.helpers.CustomTypefaceSpan;
import miridex.gazdalkodjunk.sound.SoundManager;

public class ButtonManager implements View.OnClickListener {

    StartActivity activity;

    TextView newGameButton, continueButton, settingsButton,
            boardGameModeButton, onlineGameButton, helpButton;

    public ButtonManager(StartActivity activity) {
        this.activity = activity;
        // Must run after the activity has its content view, since setButtons dereferences every
        // looked-up view at once.
        setButtons();
    }

    /**
     * Sets up all the six buttons which are located on the screen
     */
    private void setButtons() {

        newGameButton = activity.findViewById(R.id.newGameButton);
        continueButton = activity.findViewById(R.id.continueButton);
        settingsButton = activity.findViewById(R.id.settingsButton);
        onlineGameButton = activity.findViewById(R.id.onlineGameButton);
        boardGameModeButton = activity.findViewById(R.id.boardGameModeButton);
        helpButton = activity.findViewById(R.id.helpButton);

        newGameButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        onlineGameButton.setOnClickListener(this);
        boardGameModeButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);

        setIcons();
    }

    private void setIcons() {

        // Each label is rebuilt from its current text through CustomTypefaceSpan.getTextWithIcon,
        // so this runs only after all six views are found.
        for(TextView button :
                new TextView[]{newGameButton, continueButton, boardGameModeButton,
                    onlineGameButton, settingsButton, helpButton})

            button.setText(CustomTypefaceSpan.
                    getTextWithIcon(activity, button.getText().toString()));

    }

    public void setContinueButton(boolean enable) {

        continueButton.setEnabled(enable);
        // The alpha also serves as the saved-game flag: 1.0 when enabled, 0.4 when not, and
        // onClick compares it against 0.9.
        continueButton.setAlpha(enable ? 1.0f : 0.4f);
    }

    @Override
    public void onClick(final View view) {

        activity.playSound(SoundManager.SoundType.CLICK);

        // The action runs 150 ms after the click sound is started; view is final so the Runnable
        // can compare it later.
        activity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Views are matched by identity against the fields set in setButtons; any other
                // view does nothing.
                if(view == newGameButton)
                    activity.onNewGameButtonClick();
                else if(view == continueButton) {

                    // With the 0.4 alpha from setContinueButton(false), 0.4 is below 0.9, so a
                    // toast says no saved game exists for these settings.
                    if (continueButton.getAlpha() > 0.9f)
                        activity.continueGame();
                    else
                        Toast.makeText(activity,
                                "Nincs mentett játék ezekkel a beállításokkal!",
                                Toast.LENGTH_SHORT).show();
                } else if(view == settingsButton) {
                    activity.showSettingsDialog();
                } else if(view == onlineGameButton) {
                    activity.startOnlineGame();
                } else if(view == boardGameModeButton) {
                    activity.onBoardGameButtonClick();
                } else if(view == helpButton) {
                    activity.showHelpDialog();
                }
            }
        }, 150);
    }
}
