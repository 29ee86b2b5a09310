package com.eltetra.activities_lib

import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.eltetra.commonlib.base.BaseActivity
import com.github.lzyzsd.jsbridge.BridgeWebView

/**
 * The library's web screens: a commonlib BaseActivity around one BridgeWebView handed to
 * initWebView. The subclass sets the page client (setWebViewClient) and shows progress and errors
 * (updateProgress, updateError); a load error stays on screen until the next page starts
 * (setLoadError(false)) or tryRefresh reloads.
 */
abstract class BaseWebViewActivity : BaseActivity() {
    lateinit var mWebView: BridgeWebView

    private var pageError = false

    open fun initWebView(webView: BridgeWebView) {
        mWebView = webView
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        setWebViewClient(webView)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                handleProgress(newProgress)
            }
        }
    }

    abstract fun setWebViewClient(mWebView: WebView)

    fun tryRefresh() {
        setLoadError(false)
        mWebView.reload()
    }

    fun setLoadError(error: Boolean) {
        pageError = error
    }

    /** Progress of the page; not shown while a load error is on screen. */
    fun handleProgress(progress: Int) {
        if (!pageError) {
            updateProgress(progress)
        }
    }

    fun handleError(error: String) {
        setLoadError(true)
        updateError(error)
    }

    /** A response for the page's request instead of the network's; null loads it as usual. */
    open fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? = null

    open fun updateProgress(progress: Int) {}

    open fun updateError(error: String) {}
}
