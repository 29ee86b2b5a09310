/*
 * Takes a value delivered for a VideoWebview and casts it to String, so any non-String value fails
 * with ClassCastException.
 */
package app.webview.client;

import android.webkit.ValueCallback;

import com.drabevia.sdk.mdsdk.shouguan.VideoWebview;

public class WebViewValueCallback implements ValueCallback {
    public final VideoWebview webView;

    public WebViewValueCallback(VideoWebview webView) {
        this.webView = webView;
    }

    @Override
    public void onReceiveValue(Object value) {
        String result = (String) value;
    }
}
