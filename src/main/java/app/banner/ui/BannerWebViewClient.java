/*
 * Keeps navigation inside the WebView: each URL the page navigates to is loaded into the same
 * view, and returning true tells WebView the app handled it.
 */
package app.banner.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yj.mcsdk.module.ad.WebViewActivity;

public class BannerWebViewClient extends WebViewClient {
    private final WebViewActivity activity;

    public BannerWebViewClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
