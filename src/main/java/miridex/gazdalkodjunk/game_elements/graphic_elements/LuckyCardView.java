/*
 * Shows a lucky card as a tappable view: the first tap flips it to reveal the card's text, and the
 * second tap hides it. showForUser stores the card and makes the view visible and clickable.
 * onClick sends each tap to flip or hide according to isFlipped. flip starts the flip animation
 * and posts a runnable that swaps the text and background halfway through. A listener must be set
 * before the first tap, because onClick and hide call it without checking for null.
 */
package miridex.gazdalkodjunk.game_elements.graphic_elements;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.effects.CustomEffect;
import miridex.gazdalkodjunk.effects.animators.Techniques;
import miridex.gazdalkodjunk.game_elements.game_items.LuckyCard;

public class LuckyCardView extends androidx.appcompat.widget.AppCompatTextView implements View.OnClickListener {

    /**
     * Length of the flip effect in ms; flip swaps the card's face after half of it, 125 ms.
     */
    public static final int FLIP_DURATION = 250;

    LuckyCardViewListener listener;
    CustomEffect flipEffect;
    Drawable drawableWithoutSign;
    Drawable drawableWithSign;
    Runnable flipRunnable;

    LuckyCard luckyCard;

    /**
     * isFlipped decides what the next tap does and is cleared by hide. isHiding stops hide from
     * running twice and is cleared only by showForUser.
     */
    boolean isFlipped;
    boolean isHiding;

    public LuckyCardView(Context context) {
        super(context);
        init();
    }

    public LuckyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LuckyCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        flipEffect = new CustomEffect().setTechnique(Techniques.Flip)
                .setDuration(FLIP_DURATION);

        flipRunnable = new Runnable() {
            @Override
            public void run() {
                doFlip();
            }
        };

        drawableWithoutSign = getResources().getDrawable(R.drawable.lucky_card_back);
        drawableWithSign = getResources().getDrawable(R.drawable.lucky_card_front);
    }

    public void setListener(LuckyCardViewListener listener) {
        this.listener = listener;
    }

    /**
     * Prepares the view for a new card: face drawable, empty text, visible, and listening for
     * taps. isFlipped is not reset here; it returns to false only through hide.
     */
    public void showForUser(LuckyCard luckyCard) {
        this.luckyCard = luckyCard;
        isHiding = false;
        setBackgroundDrawable(drawableWithSign);
        setText("");
        setVisibility(VISIBLE);
        setOnClickListener(this);
    }

    public void flip() {
        isFlipped = true;
        flipEffect.applyToView(this);
        // The text and background change at 125 ms, midway through the 250 ms flip effect, instead
        // of when the animation starts.
        postDelayed(flipRunnable, FLIP_DURATION / 2);
    }

    private void doFlip() {
        setText(luckyCard.getText());
        setBackgroundDrawable(drawableWithoutSign);
    }

    public void hide() {
        // Stops the sound and the listener callbacks from firing again if hide is reached a second
        // time before a new card is shown.
        if (isHiding) {
            return;
        }
        isHiding = true;
        // Taps are detached first so that the hidden card cannot be clicked again while the
        // listener handles it.
        setOnClickListener(null);
        listener.makeLuckyCardClickSound();
        setVisibility(GONE);
        isFlipped = false;
        listener.onFlippedLuckyCardClicked(luckyCard);
    }

    @Override
    public void onClick(View v) {
        if (v != this) {
            return;
        }

        // A first tap flips the card and reports onLuckyCardClicked; a tap on a flipped card hides
        // it, which reports the card itself.
        if (!isFlipped) {
            flip();
            listener.onLuckyCardClicked();
        } else {
            hide();
        }
    }
}
