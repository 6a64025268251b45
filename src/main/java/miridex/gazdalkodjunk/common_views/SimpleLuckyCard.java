/*
 * An image view whose constructors all run init, so each instance shows the simple lucky card
 * drawable and builds the same fixed-width layout params.
 */
package miridex.gazdalkodjunk.common_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.effects.CustomEffect;
import miridex.gazdalkodjunk.helpers.ConvertHelper;

public class SimpleLuckyCard extends AppCompatImageView {
    CustomEffect showEffect;
    ViewGroup.LayoutParams layoutParams;

    public SimpleLuckyCard(Context context) {
        super(context);
        init();
    }

    public SimpleLuckyCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleLuckyCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        this.setAdjustViewBounds(true);
        setImageResource(R.drawable.lucky_card_simple);
        // The width of 90 dp is converted to pixels through ConvertHelper, and the height wraps
        // the content; with adjustViewBounds the image keeps its aspect ratio inside those bounds.
        layoutParams = new ViewGroup.LayoutParams((int)ConvertHelper.convertDpToPixel(90, this.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
