package app.support.common.util;

import android.app.Activity;
import android.content.Context;

import androidx.core.content.ContextCompat;

/** Status bar helpers (the Moku demo, the welfare center). */
public class StatusBarUtils {
    /** Colours the status bar with a colour resource (API 21+). */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /** The system status bar's height in pixels, 0 when the system has none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
