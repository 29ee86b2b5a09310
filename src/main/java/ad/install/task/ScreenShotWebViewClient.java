/*
 * Handles "mdtec" links in the screenshot web view: jumpNewPage opens another
 * ScreenShotWebViewActivity for the given page, finishPage sends a FINISH_ACTIVITY broadcast, and
 * any other scheme loads normally.
 */
package ad.install.task;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabevia.sdk.mdsdk.ScreenShotWebViewActivity;

import java.net.URLDecoder;

public class ScreenShotWebViewClient extends WebViewClient {
    public final ScreenShotWebViewActivity activity;
    public ScreenShotWebViewClient(ScreenShotWebViewActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView mWebView, String url) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme().equals("mdtec")) {
            if (url.contains("jumpNewPage")) {
                String pageUrl = url;
                if (url.split("pageUrl=").length > 1) {
                    pageUrl = url.split("pageUrl=")[1];
                }
                Intent intent = new Intent(activity, ScreenShotWebViewActivity.class);
                intent.putExtra("webview_url", pageUrl);
                // The title comes from the parsed query parameter and is added only when it is
                // non-empty.
                if (!TextUtils.isEmpty(uri.getQueryParameter("title"))) {
                    intent.putExtra("TITLE", "" + uri.getQueryParameter("title"));
                }
                activity.startActivity(intent);
            }else  if (url.contains("finishPage")) {
                Intent intent = new Intent();
                intent.setAction("FINISH_ACTIVITY");
                activity.sendBroadcast(intent);
            }
            // Every mdtec link is consumed, even one that matches neither action.
            return true;
        } else {
            return super.shouldOverrideUrlLoading(mWebView, url);
        }
    }
}
