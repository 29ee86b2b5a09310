/*
 * Shows a web page in a WebView under a title bar, taking the page address and title from the
 * launching intent's extras under the WEB_URL and WEB_TITLE keys. onCreate reads those extras and
 * falls back to the field defaults when a value is missing or empty. It then binds the views and
 * sets up the WebView so that every link click loads inside the same view. onResume resumes the
 * WebView and loads url, so the page loads again each time the activity returns to the foreground,
 * while onPause pauses the WebView.
 */
package com.eltetra.duowanenvelope.view

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.RequiresApi
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.R

class WebviewActivity : DuowanBaseActivity() {


    /**
     * Keys that callers use to put the url and title extras on the launching intent.
     */
    companion object {
        val WEB_URL = "webUrl"
        val WEB_TITLE="webTitle"
    }

    /**
     * Defaults that stay in use when the intent carries no usable title or url; onCreate
     * overwrites them otherwise.
     */
    var tilteName = "网页"
    var url ="file:///android_asset/web/service_agreement.html"

    private lateinit var webview: WebView
    private lateinit var llTitle: LinearLayout
    private lateinit var tvTitle: TextView

    override fun getLayoutId(): Int = R.layout.activity_webview_page

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview_page)
        var extras = intent.extras;
        if (extras != null){
            val webTitle = extras.getString(WEB_TITLE)
            // TextUtils.isEmpty treats null and "" alike, so the !! only runs once webTitle is
            // known to be non-null and non-empty.
            tilteName = if (TextUtils.isEmpty(webTitle)) tilteName else webTitle!!
            url = if (TextUtils.isEmpty(extras.getString(WEB_URL))) url else extras.getString(WEB_URL)!!
            Log.w("webview title:",tilteName)
            Log.w("webview url:",url)
        }else{
            // finish() does not return from onCreate, so the view setup below still runs for an
            // activity with no extras.
            finish()
        }
        webview = findViewById(R.id.webview)
        llTitle = findViewById(R.id.ll_webview_title)
        tvTitle = findViewById(R.id.tv_webview)

        tvTitle.text = tilteName
        val settings = webview.settings
        settings.javaScriptEnabled = true
        settings.allowFileAccess = false
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        // Both overloads call loadUrl on the same view and return true, which keeps navigation
        // inside this WebView; the String overload covers older platforms, the WebResourceRequest
        // one API 21 and up.
        webview.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view!!.loadUrl(url)
                return true
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                view!!.loadUrl(request!!.url.toString())
                return true
            }
        }
        // Tapping anywhere on the title bar closes the screen.
        llTitle.setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        webview.onResume()
        webview.loadUrl(url)
    }


    override fun onPause() {
        super.onPause()
        webview.onPause()
    }

}
