package app.support.common.util;

import android.app.Activity;

import androidx.core.content.ContextCompat;

/** Status bar helpers of the Moku demo. */
public class StatusBarUtils {
    /** Colours the status bar with a colour resource (API 21+). */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
