package miridex.gazdalkodjunk.helpers;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Fonts from the assets folder. Each is loaded once and kept for the whole process.
 */
public class TypeFaces {
    private static final HashMap<String, Typeface> cache = new HashMap<>();

    /**
     * Returns the typeface of the asset with the given file name, e.g. "button_font.ttf".
     */
    public static Typeface getTypeFace(Context context, String name) {
        Typeface typeface = cache.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), name);
            cache.put(name, typeface);
        }
        return typeface;
    }
}
