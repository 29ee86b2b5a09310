/*
 * Converts between pixels and dp using the system display density; dpToPx rounds, so 10 dp at
 * density 2.75 gives 27.5 + 0.5, which is 28.
 */
package app.ui.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DensityUtils {
    public static float pxToDp(int px) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return px / metrics.density;
    }

    public static int dpToPx(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5f);
    }
}
