package com.eltetra.jobapp.ui

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import com.eltetra.duowanenvelope.base.BaseActivity
import com.eltetra.jobapp.R
import com.eltetra.commonlib.widget.Toolbar

class ProtocolActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_protocol

    companion object LAUNCHER {
        private val EXTRA_KEY_TITLE = "KEY_TITLE"

        private val EXTRA_KEY_URL = "KEY_URL"

        fun start(context: Context, title: String, url: String) {
            val intent = Intent(context, ProtocolActivity::class.java)
            intent.putExtra(EXTRA_KEY_TITLE, title)
            intent.putExtra(EXTRA_KEY_URL, url)
            context.startActivity(intent)
        }
    }

    override fun initViews() {
        // Both extras are set only by start(). If the activity is launched any other way, they are
        // null.
        val title = intent.getStringExtra(EXTRA_KEY_TITLE)
        val url = intent.getStringExtra(EXTRA_KEY_URL)
        findViewById<Toolbar>(R.id.mToolbar).setTitle(title)
        findViewById<Toolbar>(R.id.mToolbar).setBack(R.mipmap.icon_back)
        // The URL is loaded as given, so it can be an asset file or a web address.
        findViewById<WebView>(R.id.mWebView).loadUrl(url)
    }

    override fun initData() {
    }
}
