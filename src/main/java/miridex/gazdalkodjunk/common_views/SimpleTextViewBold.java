/*
 * A text view whose constructors all replace the typeface with tv_simple_bold.ttf, loaded through
 * TypeFaces, so layouts get this font without styling each view.
 */
package miridex.gazdalkodjunk.common_views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import miridex.gazdalkodjunk.helpers.TypeFaces;

public class SimpleTextViewBold extends AppCompatTextView {

    public SimpleTextViewBold(Context context) {
        super(context);
        initCustomView();
    }

    public SimpleTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomView();
    }

    public SimpleTextViewBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCustomView();
    }

    /**
     * Runs after the superclass constructor, so this font replaces any typeface set by XML
     * attributes.
     */
    private void initCustomView() {
        setTypeface(TypeFaces.getTypeFace(getContext(), "tv_simple_bold.ttf"));
    }
}
