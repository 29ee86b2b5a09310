package com.eltetra.jobapp.ui

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.eltetra.duowanenvelope.base.BaseActivity
import com.eltetra.jobapp.R
import com.eltetra.commonlib.widget.Toolbar

class AboutUsActivity : BaseActivity() {

    companion object LAUNCHER {
        fun start(context: Context) {
            // Only the Context is needed; no extras are passed, so the screen's content never
            // depends on the caller.
            context.startActivity(Intent(context, AboutUsActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.job_activity_about_us

    override fun initViews() {
        findViewById<Toolbar>(R.id.mToolbar).setTitle("关于我们")
        findViewById<Toolbar>(R.id.mToolbar).setBack(R.mipmap.icon_back)
        // Both links open local asset pages, so they work offline. The title and URL pairs match
        // the ones LoginActivity uses.
        findViewById<TextView>(R.id.tvServiceProtocol).setOnClickListener {
            ProtocolActivity.start(this,"服务协议","file:///android_asset/web/service_agreement.html")
        }
        findViewById<TextView>(R.id.tvPrivacyPolicy).setOnClickListener {
            ProtocolActivity.start(this,"隐私政策","file:///android_asset/web/privacy_policy.html")
        }
    }

    override fun initData() {
    }
}
