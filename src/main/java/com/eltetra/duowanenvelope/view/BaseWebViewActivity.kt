package com.eltetra.duowanenvelope.view

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.view.customView.stateView.StateView
import java.io.File

/**
 * The app's web page screens: a DuowanBaseActivity around one WebView that the subclass hands to
 * initWebView (or configureWebView). Links go through shouldOverrideUrlLoading, page starts call
 * resetLoadingState, progress and load errors go to updateProgress/updateError, and loadUrl/loadWebUrl
 * load a page. A page's file input opens the system
 * picker, or startVideoCapture when it asks to capture a video; the chosen file goes back to the
 * page through uploadVideo, or nothing through resetUpload(null). Back steps through the web
 * history first.
 */
abstract class BaseWebViewActivity : DuowanBaseActivity() {
    lateinit var mWebView: WebView

    var stateView: StateView? = null

    /** True until a page starts loading; subclasses may clear it in resetLoading. */
    var statusBarImmersive = true

    var isPageFinished = false

    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    private val fileChooserRequestCode = 1223

    fun getWebView(): WebView? = if (::mWebView.isInitialized) mWebView else null

    open fun initWebView(webView: WebView) {
        configureWebView(webView)
    }

    open fun configureWebView(webView: WebView) {
        mWebView = webView
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.defaultTextEncodingName = "utf-8"
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        setupWebViewClient(webView)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                updateProgress(newProgress)
            }

            override fun onShowFileChooser(view: WebView?, callback: ValueCallback<Array<Uri>>?, params: FileChooserParams?): Boolean {
                filePathCallback?.onReceiveValue(null)
                filePathCallback = callback
                val wantsVideo = params?.acceptTypes?.any { it.startsWith("video") } == true
                if (params != null && params.isCaptureEnabled && wantsVideo) {
                    startVideoCapture(0)
                } else {
                    try {
                        startActivityForResult(params!!.createIntent(), fileChooserRequestCode)
                    } catch (e: Exception) {
                        resetUpload(null)
                    }
                }
                return true
            }
        }
    }

    open fun setupWebViewClient(webView: WebView) {
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return this@BaseWebViewActivity.shouldOverrideUrlLoading(view, url)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return this@BaseWebViewActivity.shouldOverrideUrlLoading(view, request?.url?.toString())
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                isPageFinished = false
                resetLoadingState()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                isPageFinished = true
                stateView?.state = -1
            }

            @Suppress("DEPRECATION")
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                updateError(description ?: "")
            }
        }
    }

    /** Returns true when the link was handled here, false to let the WebView load it. */
    open fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean = false

    /** A page failed to load; description is the WebView's error text. */
    open fun updateError(error: String) {}

    /** The page's load progress, 0..100. */
    open fun updateProgress(progress: Int) {}

    /** Called when a page starts loading. */
    open fun resetLoading() {}

    open fun resetLoadingState() = resetLoading()

    /** A page asked to record a video for its file input; the base has no recorder. */
    open fun startVideoCapture(index: Int) {
        resetUpload(null)
    }

    fun uploadVideo(file: File) {
        resetUpload(arrayOf(Uri.fromFile(file)))
    }

    fun resetUpload(uris: Array<Uri>?) {
        filePathCallback?.onReceiveValue(uris)
        filePathCallback = null
    }

    fun loadUrl(url: String?) {
        if (url.isNullOrEmpty()) return
        getWebView()?.loadUrl(url)
    }

    fun loadWebUrl(url: String?) = loadUrl(url)

    /** Loads the page again after a load error. */
    fun tryRefresh() {
        getWebView()?.reload()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == fileChooserRequestCode) {
            resetUpload(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
        }
    }

    override fun onBackPressed() {
        val webView = getWebView()
        if (webView != null && webView.canGoBack()) webView.goBack()
        else super.onBackPressed()
    }

    override fun onDestroy() {
        getWebView()?.destroy()
        super.onDestroy()
    }
}
