// Stand-in for the lzyzsd JsBridge library (com.github.lzyzsd:jsbridge), not served by Maven:
// a WebView with the bridge's handler registry. The page calls a handler by name through the
// JavaScript object that BridgeWebViewClient puts into it; the call reaches Messenger.send, runs
// the handler on the UI thread, and the handler's answer goes back to the page's callback.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Messenger(), "AndroidBridge");
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** The native end of the page's WebViewJavascriptBridge.callHandler. */
    public class Messenger {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            post(() -> {
                BridgeHandler handler = handlers.get(handlerName);
                if (handler == null) {
                    Log.w("BridgeWebView", "no handler for " + handlerName);
                    return;
                }
                handler.handler(data, answer -> {
                    if (callbackId != null && !callbackId.isEmpty()) {
                        evaluateJavascript("WebViewJavascriptBridge._handleResponse("
                                + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer) + ")", null);
                    }
                });
            });
        }
    }
}
