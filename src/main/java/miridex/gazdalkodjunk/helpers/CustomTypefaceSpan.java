package miridex.gazdalkodjunk.helpers;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A span that draws its part of the text in the typeface it carries.
 */
public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(Typeface typeface) {
        super("sans-serif");
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        apply(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        paint.setTypeface(typeface);
    }

    /**
     * The text is "icon label": a single leading character followed by a space is the icon and is
     * drawn in icons.ttf; the space and the label keep the view's own font. A text that does not
     * start that way has no icon and comes back unchanged.
     */
    public static SpannableString getTextWithIcon(Context context, String text) {
        SpannableString result = new SpannableString(text);
        int iconEnd = text.isEmpty() ? 0 : Character.charCount(text.codePointAt(0));
        if (text.length() > iconEnd && text.charAt(iconEnd) == ' ') {
            result.setSpan(new CustomTypefaceSpan(TypeFaces.getTypeFace(context, "icons.ttf")),
                    0, iconEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }
}
