package com.selmedex.sdk.category.gaoead;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selmedex.sdk.common.listener.GaoEListener;

import java.util.HashMap;
import java.util.Map;

import unnamed.InitManager;

/**
 * Entry of the JieTu (GaoE) mini-program wall: keeps the host's listener where the wall's JS bridge
 * finds it ("gaoEListener"), runs the wall's init for the given app key, user and ad type (flag 1: the
 * heartbeat follows) and opens the wall page (com.selmedex.sdk.WebViewJieTuActivity) at the address
 * that the init answers; a refused init goes to the listener's onError.
 */
public class JieTuAd {
    public static Map<String, GaoEListener> listenerMap = new HashMap<>();

    public JieTuAd(Context context, GaoEListener listener, String appKey, String userId, String adType, boolean debug) {
        listenerMap.put("gaoEListener", listener);
        try {
            new InitManager(context, bean -> {
                if (bean.getData() == null) {
                    fail(listener, bean.getMsg());
                } else {
                    open(context, listener, appKey, userId, adType, bean.getData().getUrl());
                }
            }).requestInit(appKey, userId, adType, 1);
        } catch (RuntimeException e) {
            fail(listener, String.valueOf(e.getMessage()));
        }
    }

    private static void open(Context context, GaoEListener listener, String appKey, String userId, String adType, String url) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.selmedex.sdk.WebViewJieTuActivity");
        intent.putExtra("appkey", appKey);
        intent.putExtra("uid", userId);
        intent.putExtra("adType", adType);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            fail(listener, String.valueOf(e.getMessage()));
        }
    }

    private static void fail(GaoEListener listener, String message) {
        if (listener != null) {
            listener.onError(message);
        }
    }
}
