/*
 * A text view for short messages that starts transparent and empty. All three show methods go
 * through showAgain, which cancels any pending hide, swaps the text and color, and slides the view
 * in only when it is currently hidden. showAWarning also schedules hideRunnable, which calls
 * removeText; that method slides the view out and clears the text once the animation ends.
 * Visibility is judged throughout by alpha against 0.01.
 */
package miridex.gazdalkodjunk.common_views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.effects.CustomEffect;
import miridex.gazdalkodjunk.effects.animators.Techniques;
import miridex.gazdalkodjunk.helpers.TypeFaces;

public class UserMessageTextView extends AppCompatTextView {
    CustomEffect showEffect;
    CustomEffect hideEffect;
    CustomEffect notAllowedEffect;
    Runnable hideRunnable;

    public UserMessageTextView(Context context) {
        super(context);
        init();
    }

    public UserMessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserMessageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Alpha 0 and empty text mark the initial hidden state, so the first message slides in and
     * removeText returns early until a message has been shown.
     */
    private void init(){
        setTypeface(TypeFaces.getTypeFace(getContext(), "tv_simple_bold.ttf"));
        notAllowedEffect = new CustomEffect().setTechnique(Techniques.Tada).setDuration(1000);
        hideEffect = new CustomEffect().setTechnique(Techniques.SlideOutRight).setDuration(250);
        showEffect = new CustomEffect().setTechnique(Techniques.SlideInRight).setDuration(250);
        setGravity(Gravity.CENTER);
        setAlpha(0);
        setText("");
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                removeText();
            }
        };
    }

    public boolean isUserMessageVisible(){
        // Uses a small threshold rather than zero, so alpha values left near zero by an animation
        // still count as hidden.
        return getAlpha() > 0.01f;
    }

    private void showAgain(Runnable setMessage) {
        // A newer message cancels an earlier warning's pending hide.
        removeCallbacks(hideRunnable);
        // Only a hidden view gets the slide-in; a visible one just has its text swapped in place,
        // without animating again.
        if(getAlpha() < 0.01f) {
            setMessage.run();
            showEffect.applyToView(this);
        } else {
            setMessage.run();
        }
    }

    public void show(final String text) {
        showAgain(new Runnable() {
            @Override
            public void run() {
                setTextColor(Color.BLACK);
                setText(text);
            }
        });
    }

    public void show(final String text, final int color) {
        showAgain(new Runnable() {
            @Override
            public void run() {
                setTextColor(color);
                setText(text);
            }
        });
    }

    public void showAWarning(final String text, final int duration){
        showAgain(new Runnable() {
            @Override
            public void run() {
                setTextColor(getResources().getColor(R.color.dark_red));
                setText(text);
                // Hides after duration milliseconds unless a newer message comes first.
                postDelayed(hideRunnable, duration);
            }
        });
    }

    public void removeText(){
        // Empty text means nothing is shown or a clear has already finished, so repeated calls do
        // nothing.
        if(getText().toString().equals("")) {
            return;
        }
        // An already transparent view has its text cleared at once, with no animation.
        if(getAlpha() < 0.01f) {
            if(!isUserMessageVisible()) {
                setText("");
            }
        } else {
            hideEffect.applyToView(this, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clears the text only if alpha is at or below the threshold when the
                    // slide-out ends, so a message made visible again meanwhile keeps its text.
                    if(!isUserMessageVisible()){
                        setText("");
                    }
                }
            });
        }
    }

}
