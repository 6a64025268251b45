/*
 * Tells a player who was removed for inactivity that the game is over, with a single close button
 * that asks the listener to finish the activity.
 */
package miridex.gazdalkodjunk.common_views;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import miridex.gazdalkodjunk.R;

public class InactiveUserExitedDialog extends CustomDialog {
    TextView view, closeButton;
    AllOpponentsExitedDialog.FinishActivityListener listener;
    Runnable closeRunnable;

    public InactiveUserExitedDialog(CustomDialogFrame dialogFrame) {
        super(dialogFrame);
    }

    @Override
    protected void initCustomDialog() {
        view = new SimpleTextViewBold(getContext());
        view.setText("Inaktivitás miatt a játék kiléptetett. Ha új játékot szeretnél kezdeni, ezt a főmenüből megteheted.");
        view.setTextColor(getContext().getResources().getColor(R.color.button_blue_darker));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The label has 7 characters, so the default rule gives it 18sp.
        closeButton = createButton("KILÉPEK", DEFAULT, DEFAULT, true);
        closeRunnable = new Runnable() {
            @Override
            public void run() {
                listener.finishActivity();
            }
        };

    }

    @Override
    protected View getMainView() {
        return view;
    }

    @Override
    protected TextView[] getButtons() {
        return new TextView[]{closeButton};
    }

    /**
     * Overridden only to make show public; the behaviour is the base one.
     */
    @Override
    public void show() {
        super.show();
    }

    /**
     * Left image only, so the frame left-aligns the title.
     */
    @Override
    protected int getLeftImageRes() {
        return R.drawable.opponent_exit_white;
    }

    @Override
    protected String getTitle() {
        return "JÁTÉK VÉGE";
    }


    /**
     * Must be called before the close button is tapped, since onClick calls the listener without a
     * null check.
     */
    public void setListener(AllOpponentsExitedDialog.FinishActivityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Background taps also arrive here, with the parent as the view, and are ignored.
        if (v == closeButton)
            listener.finishActivity();
    }
}
