/*
 * A text view whose constructors all switch the typeface to button_font.ttf, loaded through
 * TypeFaces.
 */
package miridex.gazdalkodjunk.common_views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import miridex.gazdalkodjunk.helpers.TypeFaces;

public class TitleTextView extends AppCompatTextView {

    public TitleTextView(Context context) {
        super(context);
        init();
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called after super, so this font replaces whatever typeface the XML attributes set.
     */
    private void init() {
        setTypeface(TypeFaces.getTypeFace(getContext(), "button_font.ttf"));
    }
}
