package miridex.gazdalkodjunk.helpers;

import android.content.Context;

public class ConvertHelper {
    /**
     * Converts dp to pixels by the screen's density: 8 dp at density 3 gives 24 px. The result is
     * not rounded; callers cast it to int where they need whole pixels.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
