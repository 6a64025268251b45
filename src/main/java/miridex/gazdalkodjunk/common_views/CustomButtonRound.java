/*
 * A round text button that styles itself with a custom font, a round background and white centered
 * text. Each click becomes a press animation, an optional click sound and then the caller's
 * handler. setOnClickListener stores the caller's listener and registers the view itself, so every
 * tap passes through onClick first. enable and disable only change the flag and the alpha, and
 * show and hide keep the shown flag in step with visibility.
 */
package miridex.gazdalkodjunk.common_views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.effects.CustomEffect;
import miridex.gazdalkodjunk.effects.animators.Techniques;
import miridex.gazdalkodjunk.helpers.TypeFaces;
import miridex.gazdalkodjunk.sound.SoundManager;
import miridex.gazdalkodjunk.sound.SoundPlayer;

public class CustomButtonRound extends AppCompatTextView implements View.OnClickListener {
    View.OnClickListener myListener;
    CustomEffect clickEffect;
    boolean enabled = true;
    boolean shown = false;

    public CustomButtonRound(Context context) {
        super(context);
        initCustomView();
    }

    public CustomButtonRound(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomView();
    }

    public CustomButtonRound(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        initCustomView();
    }

    protected void initCustomView() {
        setTypeface(TypeFaces.getTypeFace(getContext(), "button_font.ttf"));
        setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_round));
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        // A 150 ms press animation, built once per button and reused for every click.
        clickEffect = new CustomEffect().setTechnique(Techniques.Press).setDuration(150);
    }

    public void setBlue() {
        setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_round));
        setTextColor(Color.WHITE);
    }

    public void setWhite() {
        setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_white));
        setTextColor(getResources().getColor(R.color.button_blue));
    }

    public void hide() {
        // Returns early when the button is already invisible, leaving the shown flag as it is.
        if (getVisibility() == INVISIBLE)
            return;
        shown = false;
        setVisibility(INVISIBLE);
    }

    public void show() {
        setVisibility(VISIBLE);
        shown = true;
    }

    public void disable() {
        enabled = false;
        setAlpha(0.6f);
    }

    public void enable() {
        enabled = true;
        setAlpha(1f);
    }

    public boolean isButtonEnabled() {
        return enabled;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Keeps the caller's listener and installs this view as the real one, so a later call
        // replaces the stored listener without bypassing the animation.
        myListener = l;
        super.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (myListener == null)
            return;
        // The sound plays only when the hosting context implements SoundPlayer; any other context
        // gets a silent click.
        if (getContext() instanceof SoundPlayer) {
            ((SoundPlayer) getContext()).playSound(SoundManager.SoundType.CLICK);
        }
        // Detaches the listener while the animation runs, so taps made meanwhile are ignored
        // instead of starting more animations.
        super.setOnClickListener(null);
        clickEffect.applyToView(this, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (myListener == null)
                    return;
                myListener.onClick(CustomButtonRound.this);
                // Re-registers through the overridden setter after the handler runs, which
                // restores tap handling; if the handler installed a new listener, myListener
                // already holds it and that one is kept.
                CustomButtonRound.this.setOnClickListener(myListener);
            }
        });
    }

}
