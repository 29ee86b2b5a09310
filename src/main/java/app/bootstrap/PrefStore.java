package app.bootstrap;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The offer-wall SDK's credentials (app id and app secret), kept in its own preferences file.
 */
public class PrefStore {

    public static final String PREFS_NAME = "offers_sdk_config";
    public static final String KEY_PRIMARY = "app_id";
    public static final String KEY_SECONDARY = "app_secret";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setPrimaryToken(Context context, String appId) {
        prefs(context).edit().putString(KEY_PRIMARY, appId).apply();
    }

    public static void setSecondaryToken(Context context, String appSecret) {
        prefs(context).edit().putString(KEY_SECONDARY, appSecret).apply();
    }
}
