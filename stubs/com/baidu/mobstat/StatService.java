// Stand-in for Baidu mobile statistics (com.baidu.mobstat.StatService), which Maven does not serve.
// Only the members the app calls; nothing is sent anywhere, the calls are logged locally.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class StatService {
    private static final String TAG = "StatService";

    public static void setUserId(Context context, String userId) {
        Log.d(TAG, "userId " + userId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, String label, int acc, Map<String, String> attributes) {
        Log.d(TAG, "event " + eventId + " " + label + " x" + acc + " " + attributes);
    }

    public static void recordException(Context context, Throwable e) {
        Log.d(TAG, "exception", e);
    }
}
