/*
 * Shows a web page in a WebView. start tracks click statistics chosen by title, then launches this
 * screen with the URL as an extra. initViews finishes the screen when there are no extras or no
 * URL. openUrl loads URLs on the app's host with an Authorization header built from the login
 * token, and hands all other URLs to loadWebUrl. shouldOverrideUrlLoading applies the same routing
 * to in-page links and sends mqq links to an external browser. Views are looked up through
 * getCachedView.
 */
package com.eltetra.duowanenvelope.view

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.Button

import com.eltetra.duowanenvelope.R

import app.api.HostUrl
import app.manager.AccountManager
import app.manager.AppConfig
import app.manager.StatManager
import app.manager.TaskManager

class CommonWebActivity : BaseWebViewActivity() {
    /**
     * For example, an "mqq…" link opens in the browser and returns true. A link starting with
     * HOST_URL is loaded through openUrl with the header and returns true. Null, empty and other
     * links return false, so the WebView loads them itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url == null || url.isEmpty()) {
            return false
        }
        if (url.startsWith("mqq")) {
            TaskManager.getInstance().openUrlInBrowser(this, url)
            return true
        }
        if (url.startsWith(HostUrl.HOST_URL)) {
            openUrl(url)
            return true
        }
        return false
    }

    private var viewCache: HashMap<Int, View>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_task_webview
    }

    override fun initViews() {
        val webView = getCachedView(R.id.webView) as WebView
        initWebView(webView)
        (getCachedView(R.id.btnClose) as Button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        val intent = intent
        // Both missing extras and a missing URL close the screen before anything loads.
        intent.extras?.let {
            val url = it.getString(EXTRA_URL)

            if (url == null) {
                finish()
                return
            }
            openUrl(url)
        } ?: let {
            finish()
            return
        }
    }

    override fun resetLoading() {
        statusBarImmersive = false
    }

    fun openUrl(url: String?) {
        // Null, empty and off-host URLs go to loadWebUrl without the Authorization header.
        if (url == null || url.isEmpty() || !url.startsWith(HostUrl.HOST_URL)) {
            loadWebUrl(url)
            return
        }
        val token = AccountManager.getInstance().getLoginToken()
        val headers = LinkedHashMap<String, String>()
        // Without a login token the header is still sent, with an empty value.
        headers.put("Authorization", token?.authorizationToken ?: "")
        val webView = getCachedView(R.id.webView) as WebView
        webView.loadUrl(url, headers)

    }

    /**
     * Creates the map on first use and caches each findViewById result by id. A null result is
     * stored but looked up again on the next call.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    companion object {
        val EXTRA_URL: String = "KEY_URL"
        /**
         * News and novel titles record fixed event names. Any other title records the URL as the
         * event label. Each case tracks both a per-click event and a daily event before the screen
         * is launched.
         */
        fun start(context: Context, title: String, url: String) {
            when (title) {
                AppConfig.newsCategory -> {
                    StatManager.getInstance().trackEvent("event_web_news_click_pv")
                    StatManager.getInstance().trackDailyEvent("event_web_news_click_uv")
                }

                AppConfig.novelCategory -> {
                    StatManager.getInstance().trackEvent("event_web_ebook_click_pv")
                    StatManager.getInstance().trackDailyEvent("event_web_ebook_click_uv")
                }
                else -> {
                    StatManager.getInstance().trackEventWithLabel("event_web_url_click_pv", url)
                    StatManager.getInstance().trackDailyEventWithLabel("event_web_url_click_uv", url)
                }
            }
            val intent = Intent(context, CommonWebActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            context.startActivity(intent)
        }
    }
}
