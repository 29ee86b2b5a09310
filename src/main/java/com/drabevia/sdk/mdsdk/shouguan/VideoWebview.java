package com.drabevia.sdk.mdsdk.shouguan;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import app.webview.client.VideoWebViewClient;

/**
 * The MD SDK's video ("shou guan") page, written from its client app.webview.client.VideoWebViewClient:
 * shows the page of the "URL" extra; the client reads startTime/hasClicked and the mdtec:// query values.
 */
public class VideoWebview extends Activity {
    public long startTime;
    public boolean hasClicked;
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new VideoWebViewClient(this));
        setContentView(webView);
        startTime = System.currentTimeMillis();
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }

    public String getQueryParam(Uri uri, String name) {
        return uri.getQueryParameter(name);
    }
}
