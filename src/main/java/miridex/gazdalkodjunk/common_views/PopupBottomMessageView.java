/*
 * Shows a bottom message with an icon and text for a given time, sliding it up into view and down
 * again after the delay. Only one message shows at a time: show is ignored while showingAMessage
 * is set, and the flag clears only when the slide-out animation ends, so calls made during the
 * slide-out are dropped too.
 */
package miridex.gazdalkodjunk.common_views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.effects.CustomEffect;
import miridex.gazdalkodjunk.effects.animators.Techniques;

public class PopupBottomMessageView extends FrameLayout {
    TextView textView;
    ImageView imageView;

    Runnable hideRunnable;

    boolean showingAMessage;

    CustomEffect showEffect;
    CustomEffect hideEffect;

    public PopupBottomMessageView(@NonNull Context context) {
        super(context);
        init();
    }

    public PopupBottomMessageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PopupBottomMessageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addView(LayoutInflater.from(getContext()).inflate(R.layout.popup_bottom_message, null));

        textView = findViewById(R.id.popupBottomMessageText);
        imageView = findViewById(R.id.popupBottomMessageImage);

        // Checks the flag before hiding, so a pending run does nothing once the message is no
        // longer marked as shown.
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                if (showingAMessage) {
                    hide();
                }
            }
        };

        // Fully transparent until the first show, so the view is invisible at start.
        setAlpha(0);
        showingAMessage = false;

        showEffect = new CustomEffect().setDuration(300).setTechnique(Techniques.SlideInUp);
        hideEffect = new CustomEffect().setDuration(300).setTechnique(Techniques.SlideOutDown);
    }

    public void show(int drawableResource, String text, int milis) {
        if (showingAMessage)
            return;

        showingAMessage = true;

        textView.setText(text);
        imageView.setImageResource(drawableResource);

        setAlpha(1.0f);

        showEffect.applyToView(this);
        // milis is the delay in milliseconds before the slide-out starts.
        postDelayed(hideRunnable, milis);
    }

    private void hide() {
        hideEffect.applyToView(this, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared at the end of the animation, not at its start, so a new message cannot
                // begin while the old one is still sliding away.
                showingAMessage = false;
            }
        });
    }
}
