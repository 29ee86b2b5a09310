/*
 * Full-screen page that loads the URL from the intent extra "url" into a WebView. JavaScript, DOM
 * storage, database and file access are turned on, and caching is off. Tapping the back image
 * closes the page, and the WebView is cleared and destroyed when the activity is destroyed.
 */
package com.yj.mcsdk.module.ad;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.yj.mcsdk.R;
import com.yj.mcsdk.activity.EventActivity;
import com.yj.mcsdk.manager.ThemeStyleManager;

import app.banner.ui.BannerWebViewClient;

public class WebViewActivity extends EventActivity implements View.OnClickListener {

	public ImageView backImage;
	public String url;
	public WebView webView;

	@Override
	public void onClick(View view) {
		if (view == backImage) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate and setContentView to affect the inflated
		// views; if setting it fails, the default theme stays.
		try {
			setTheme(ThemeStyleManager.Holder.instance.themeRes);
		} catch (Exception ignored) {
			// keep the current theme if the resource cannot be applied
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mc_activity_webview);

		url = getIntent().getStringExtra("url");
		backImage = findViewById(R.id.back_img);
		webView = findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		String cacheDir = webView.getContext().getCacheDir().getAbsolutePath();
		webSettings.setAppCachePath(cacheDir);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		// LOAD_NO_CACHE makes every load go to the network, even though an app cache path is set
		// above.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl(url);
		webView.setWebViewClient(new BannerWebViewClient(this));

		backImage.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		webView.clearHistory();
		webView.destroy();
	}
}
