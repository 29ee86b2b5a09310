package ad.install.task;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabevia.sdk.mdsdk.CplWebViewActivity;

public class CplWebViewClient extends WebViewClient {

    public final CplWebViewActivity activity;

    public CplWebViewClient(CplWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.fromSource = url;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri parse = null;
        try {
            parse = Uri.parse(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == parse) {
            return true;
        }

        if (parse.getScheme().equals("mdtec")) {
            String host = parse.getHost();
            if ("downloadPackage".equals(host)) {
                if (activity.bottomLayout.getVisibility() == View.GONE) {
                    activity.startDownload(parse);
                }
            }
        } else if (url.startsWith("mqqwpa")) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));

            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if ("http".equals(parse.getScheme()) || "https".equals(parse.getScheme())) {
            // An ordinary page link loads in this WebView.
            return false;
        }
        return true;
    }

}
