/*
 * A text view that draws its text with the icons.ttf typeface, applied in every constructor so
 * that inflated and code-built instances render the same glyphs.
 */
package miridex.gazdalkodjunk.common_views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import miridex.gazdalkodjunk.helpers.TypeFaces;

public class IconTextView extends AppCompatTextView {

    public IconTextView(Context context) {
        super(context);
        initCustomView();
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomView();
    }

    public IconTextView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        initCustomView();
    }


    private void initCustomView() {
        setTypeface(TypeFaces.getTypeFace(getContext(), "icons.ttf"));
    }
}
