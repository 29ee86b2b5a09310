package com.selmedex.sdk.category.gaoead;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selmedex.sdk.common.listener.GaoEListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry of the JieTu (GaoE) mini-program wall: keeps the host's listener where the wall's JS bridge
 * finds it ("gaoEListener") and opens the wall page (com.selmedex.sdk.WebViewJieTuActivity) for the
 * given app key, user and ad type.
 */
public class JieTuAd {
    public static Map<String, GaoEListener> listenerMap = new HashMap<>();

    public JieTuAd(Context context, GaoEListener listener, String appKey, String userId, String adType, boolean debug) {
        listenerMap.put("gaoEListener", listener);
        Intent intent = new Intent();
        intent.setClassName(context, "com.selmedex.sdk.WebViewJieTuActivity");
        intent.putExtra("appkey", appKey);
        intent.putExtra("uid", userId);
        intent.putExtra("adType", adType);
        // The wall's home page: the address its last init stored ("" before any).
        intent.putExtra("url", (String) unnamed.SpUtils.get(context, "bxb_url", ""));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(String.valueOf(e.getMessage()));
            }
        }
    }
}
