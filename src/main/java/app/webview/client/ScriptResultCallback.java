/*
 * Receives a script result for a VideoWebview and casts it to String, so a non-String value throws
 * ClassCastException.
 */
package app.webview.client;

import android.webkit.ValueCallback;

import com.drabevia.sdk.mdsdk.shouguan.VideoWebview;

public class ScriptResultCallback implements ValueCallback {
    public final VideoWebview webView;

    public ScriptResultCallback(VideoWebview webView) {
        this.webView = webView;
    }

    @Override
    public void onReceiveValue(Object value) {
        String result = (String) value;
    }
}
