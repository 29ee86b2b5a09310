/*
 * Shows a web page in a WebView, with the title and URL passed as intent extras by the companion's
 * start method. An empty URL closes the screen at once; otherwise the title bar is set, the
 * WebView is configured and then the page is loaded.
 */
package com.eltetra.duowanenvelope.view

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.customView.TitleLayout

class ProtocolActivity : BaseWebViewActivity() {

    /**
     * Placeholder defaults that initViews overwrites from the extras.
     */
    private var title = "网页"
    var url = "file:///android_asset/web/service_agreement.html"

    companion object {
        private val WEB_TITLE = "webTitle"

        private val WEB_URL = "webUrl"

        fun start(context: Context, title: String, url: String) {
            val intent = Intent(context, ProtocolActivity::class.java)
            intent.putExtra(WEB_TITLE, title)
            intent.putExtra(WEB_URL, url)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_webview
    }

    override fun initViews() {
        title = intent.getStringExtra(WEB_TITLE)
        url = intent.getStringExtra(WEB_URL)
        // Returning here skips all view setup, so no page is loaded.
        if (TextUtils.isEmpty(url)) {
            finish()
            return
        }
        if (TextUtils.isEmpty(title)) {
            title = "返回"
        }
        // A hint is shown only for URLs under one fixed support-site prefix.
        if (url.startsWith("http://support.example/")) {
            val view = findViewById<TextView>(R.id.tvHint)
            view.visibility = View.VISIBLE
        }
        findViewById<TitleLayout>(R.id.llTitle).setTitle(title)
        val webView = findViewById<WebView>(R.id.webview)
        // The WebView is configured before loadUrl so the load uses those settings.
        initWebView(webView)
        loadUrl(url)
    }

}
