/*
 * A text view styled as a button that plays a click sound and a short press animation before
 * forwarding each tap. setOnClickListener stores the caller's listener and registers the button
 * itself instead. onClick detaches the button during the 150 ms Press effect, then calls the
 * stored listener and re-registers, so taps during the animation are dropped. hide, show, disable
 * and enable only change visibility or alpha and the matching flags.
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
import miridex.gazdalkodjunk.helpers.ConvertHelper;
import miridex.gazdalkodjunk.helpers.TypeFaces;
import miridex.gazdalkodjunk.sound.SoundManager;
import miridex.gazdalkodjunk.sound.SoundPlayer;

public class CustomButton extends AppCompatTextView implements View.OnClickListener {

    /**
     * Read only through isButtonEnabled; onClick here does not consult it, and disable only dims
     * the button to 0.6 alpha.
     */
    boolean enabled = true;
    boolean shown = false;
    View.OnClickListener myListener;
    CustomEffect clickEffect;

    public CustomButton(Context context) {
        super(context);
        initCustomView();
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomView();
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCustomView();
    }

    protected void initCustomView() {
        setTypeface(TypeFaces.getTypeFace(getContext(), "button_font.ttf"));

        // 5 dp vertical padding and three times that, 15 dp, horizontally.
        int pxV = (int)(ConvertHelper.convertDpToPixel(5, getContext()));
        int pxH = pxV * 3;
        setPadding(pxH, pxV, pxH, pxV);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg));
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);

        clickEffect = new CustomEffect()
                .setTechnique(Techniques.Press)
                .setDuration(150);
    }

    public void hide() {
        // An already invisible button returns early, leaving shown as it is.
        if(getVisibility() == View.INVISIBLE)
            return;

        shown = false;
        setVisibility(View.INVISIBLE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        this.shown = true;
    }

    public void disable() {
        enabled = false;
        setAlpha(0.6f);
    }

    public void enable() {
        enabled = true;
        setAlpha(1.0f);
    }

    public boolean isButtonEnabled() {
        return enabled;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        myListener = l;
        super.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(myListener == null)
            return;

        // The sound plays only when the hosting context implements SoundPlayer.
        if(getContext() instanceof SoundPlayer)
            ((SoundPlayer) getContext()).playSound(SoundManager.SoundType.CLICK);

        // ignore further clicks until the press animation has ended
        super.setOnClickListener(null);
        clickEffect.applyToView(this, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener may have been cleared during the animation; the button then stays
                // detached until setOnClickListener is called again.
                if(myListener == null)
                    return;

                myListener.onClick(CustomButton.this);
                // Goes through the override, which stores the listener again and re-registers this
                // button as the real click listener.
                CustomButton.this.setOnClickListener(myListener);
            }
        });
    }
}
