// Stand-in for UMeng analytics (com.umeng.analytics.MobclickAgent), which Maven does not serve.
// Only the members the app calls; nothing is sent anywhere, the calls are logged locally.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onProfileSignIn(String provider, String userId) {
        Log.d(TAG, "signIn " + provider + " " + userId);
    }

    public static void onProfileSignOff() {
        Log.d(TAG, "signOff");
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Log.d(TAG, "event " + eventId + " " + map);
    }

    public static void reportError(Context context, Throwable e) {
        Log.d(TAG, "error", e);
    }
}
