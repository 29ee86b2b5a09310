package com.selmedex.sdk.common.bean;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Chrome client of the JieTu wall page: shows the load progress, reports each page's title and
 * address, and answers the page's file inputs with a picked file (asking for the storage and camera
 * permissions first, type "1").
 */
public class MyWebChromeClientJieTu extends WebChromeClient {
    public static final int FILE_CHOOSER_REQUEST = 200;

    public interface MyLisenter {
        void fun(String title, String url);

        void permission(String type);
    }

    private final Activity activity;
    private final ProgressBar progressBar;
    private MyLisenter listener;
    private ValueCallback<Uri[]> filePathCallback;

    public MyWebChromeClientJieTu(Activity activity, String url, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    public void setMyLisenter(MyLisenter listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
        progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (listener != null) {
            listener.fun(title, view.getUrl());
        }
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        if (listener != null) {
            listener.permission("1");
        }
        activity.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_REQUEST || filePathCallback == null) {
            return;
        }
        filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, intent));
        filePathCallback = null;
    }
}
