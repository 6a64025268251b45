/*
 * A CustomDialog shown when every opponent has left the room. It offers an exit button and, when
 * opened with show(true), a second button that switches to computer play. The owner must register
 * both listeners before the buttons can be pressed, because onClick calls them directly.
 */
package miridex.gazdalkodjunk.common_views;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import miridex.gazdalkodjunk.R;

public class AllOpponentsExitedDialog extends CustomDialog {

    public interface FinishActivityListener {
        void finishActivity();
    }

    public interface StartAutoplayListener {
        void startAutoplay();
    }

    FinishActivityListener listener;
    TextView view, closeButton, startAutoplayButton;
    StartAutoplayListener startAutoplayListener;
    Runnable closeRunnable;

    public AllOpponentsExitedDialog(CustomDialogFrame frame) {
        super(frame);
    }

    @Override
    protected void initCustomDialog() {
        // Built once; show rewrites the text on each call, so the text set here only lasts until
        // the first show.
        view = new SimpleTextViewBold(getContext());
        view.setText("Sajnos az összes ellenfél kilépett. Ha be szeretnéd fejezni a játékot, gépi játékra válthatsz.");
        view.setTextColor(getContext().getResources().getColor(R.color.button_blue_darker));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        // Taps are routed in onClick by comparing the clicked view against these two fields.
        closeButton = createButton("KILÉPÉS", DEFAULT, DEFAULT, true);
        startAutoplayButton = createButton("GÉPI JÁTÉK", DEFAULT, DEFAULT, true);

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

    public void setListener(FinishActivityListener listener) {
        this.listener = listener;
    }

    public void setStartAutoplayListener(StartAutoplayListener listener) {
        this.startAutoplayListener = listener;
    }

    /**
     * True keeps the autoplay button and the text suggesting it; false hides that button and says
     * the game cannot go on, leaving only the exit.
     */
    public void show(boolean autoplay) {
        if(autoplay) {
            startAutoplayButton.setVisibility(View.VISIBLE);
            view.setText("Sajnos az összes ellenfél kilépett. Ha be szeretnéd fejezni a játékot, gépi játékra válthatsz.");
        }
        else {
            startAutoplayButton.setVisibility(View.GONE);
            view.setText("Sajnos az összes ellenfél kilépett, így a játékot nem tudod folytatni.");
        }
        super.show();
    }

    @Override
    public void onClick(View button) {
        if(button == closeButton) {
            // Exit goes straight to the listener without hiding the dialog; the autoplay branch
            // hides it before handing control back.
            listener.finishActivity();
        } else if(button == startAutoplayButton) {
            hide();
            startAutoplayListener.startAutoplay();
        }
    }

    @Override
    protected TextView[] getButtons() {
        // Both buttons are returned even when show(false) has hidden the autoplay one.
        return new TextView[] {closeButton, startAutoplayButton};
    }

    @Override
    protected int getLeftImageRes() {
        return R.drawable.opponent_exit_white;
    }

    @Override
    protected String getTitle() {
        return "KIÜRÜLT A SZOBA!";
    }
}
