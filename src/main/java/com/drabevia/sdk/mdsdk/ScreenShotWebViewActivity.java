package com.drabevia.sdk.mdsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.drabevia.sdk.mdsdk.market.MdTitleBar;

import ad.install.task.ScreenShotChromeClient;
import ad.install.task.ScreenShotWebViewClient;

/**
 * 加载一个web网页
 */

public class ScreenShotWebViewActivity extends Activity {

    public MdTitleBar titleBar;
    public WebView webView;
    public FinishReceiver finishReceiver;
    public ValueCallback<Uri> filePathCallback;
    public ValueCallback<Uri[]> filePathCallbacks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_screen_shot_web_view);

        titleBar = (MdTitleBar) findViewById(R.id.titlebar);
        String title = getIntent().getStringExtra("TITLE");
        if (TextUtils.isEmpty(title)) {
            title = "截图任务";
        }
        titleBar.setTitleText(title);

        final SharedPreferences perference = getSharedPreferences("md_ad_config", Context.MODE_PRIVATE);
        int mainbgColor2 = Color.parseColor(perference.getString("COLOR", "#2f3f9e"));

        titleBar.setTitleBackgroundColor(mainbgColor2);
        titleBar.setTitlebarBack(new MdTitleBar.BackListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 开启JavaScript
        webSettings.setBlockNetworkImage(false); // 不阻止网络图片
        webSettings.setDomStorageEnabled(true); // 开启DOM缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setAllowFileAccess(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(webView, true); //允许第三方cookie

        String url = getIntent().getStringExtra("webview_url");
        webView.loadUrl(url);

        webView.setWebViewClient(new ScreenShotWebViewClient(this));
        webView.setWebChromeClient(new ScreenShotChromeClient(this));

        finishReceiver = new FinishReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FINISH_ACTIVITY");
        registerReceiver(finishReceiver, intentFilter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
         if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0x9001) {
                if (filePathCallback != null) {
                    Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                    filePathCallback.onReceiveValue(result);
                    filePathCallback = null;
                }
                if (filePathCallbacks != null) {
                    Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                    filePathCallbacks.onReceiveValue(new Uri[]{result});
                    filePathCallbacks = null;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(null);
                filePathCallbacks = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    public class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("FINISH_ACTIVITY")) {
                finish();
            }
        }
    }

}
