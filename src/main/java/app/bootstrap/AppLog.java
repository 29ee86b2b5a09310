package app.bootstrap;

import android.util.Log;

/**
 * Log of the offer-wall SDK, silent until enabled.
 */
public class AppLog {

    private static final String TAG = "OffersSdk";

    public static volatile boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void error(Throwable throwable) {
        if (enabled && throwable != null) {
            Log.e(TAG, throwable.toString(), throwable);
        }
    }
}
