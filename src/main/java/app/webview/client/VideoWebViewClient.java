/*
 * Intercepts navigations in a VideoWebview: URLs with the mdtec scheme are commands chosen by
 * host, which finish the page, broadcast a click report, or open a ShouGuanWebActivity and
 * broadcast the jump. Every other scheme falls through to default WebView loading. The
 * VideoWebview serves as the Context for the intents and broadcasts.
 */
package app.webview.client;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabevia.sdk.mdsdk.shouguan.ShouGuanWebActivity;
import com.drabevia.sdk.mdsdk.shouguan.VideoWebview;

public class VideoWebViewClient extends WebViewClient {
    public final VideoWebview webView;

    public VideoWebViewClient(VideoWebview webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // Any mdtec URL, even with an unknown host, returns true so the WebView never loads it.
        if (uri.getScheme().equals("mdtec")) {
            if ("finishVideoPage".equals(uri.getHost())) {
                long endTime = System.currentTimeMillis();
                webView.finish();
            } else if ("SGTaskReportOnClick".equals(uri.getHost())) {
                Intent broadIntent = new Intent();
                broadIntent.putExtra("JS_URL_H5", url);
                broadIntent.putExtra("fromClose", webView.getQueryParam(uri, "fromClose"));
                // Whole seconds since startTime, truncated: 2500 ms gives 2.
                int diffTime = (int) ((System.currentTimeMillis() - webView.startTime) / 1000);
                broadIntent.putExtra("DIASPLAY_TIME", diffTime);
                // Carries the value from before this click, so the first report sends false and
                // later ones send true.
                broadIntent.putExtra("isHaveClick", webView.hasClicked);
                webView.hasClicked = true;
                broadIntent.setAction("DOWNLOAD_H5");
                webView.sendBroadcast(broadIntent);
            } else if ("jumpNewPage".equals(uri.getHost())) {
                Intent intent = new Intent(webView, ShouGuanWebActivity.class);
                // The pagUrl query value becomes the new activity's URL extra; the broadcast then
                // tells listeners of the jump along with fromClose.
                String pagUrl = webView.getQueryParam(uri, "pagUrl");
                intent.putExtra("URL", pagUrl);
                webView.startActivity(intent);
                Intent broadIntent = new Intent();
                broadIntent.setAction("jumpNewPage");
                broadIntent.putExtra("fromClose", webView.getQueryParam(uri, "fromClose"));
                webView.sendBroadcast(broadIntent);
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
