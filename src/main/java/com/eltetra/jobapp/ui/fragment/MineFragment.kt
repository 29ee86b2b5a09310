package com.eltetra.jobapp.ui.fragment

import android.content.Intent
import android.view.View
import app.base.BaseLazyFragment
import com.eltetra.jobapp.R
import com.eltetra.jobapp.ui.AboutUsActivity
import com.eltetra.jobapp.ui.LoginActivity
import com.eltetra.jobapp.ui.ProtocolActivity

/**
 * 我的: login, about us and the two agreement pages.
 */
class MineFragment : BaseLazyFragment() {

    companion object {
        fun newInstance() = MineFragment()
    }

    override fun getLayoutId(): Int = R.layout.job_fragment_mine

    override fun notifyDestroy() {
        val root = requireView()
        root.findViewById<View>(R.id.tvJobLogin).setOnClickListener {
            startActivity(Intent(context, LoginActivity::class.java))
        }
        root.findViewById<View>(R.id.tvJobAbout).setOnClickListener { AboutUsActivity.start(context) }
        root.findViewById<View>(R.id.tvServiceProtocol).setOnClickListener {
            ProtocolActivity.start(context, "服务协议", "file:///android_asset/web/service_agreement.html")
        }
        root.findViewById<View>(R.id.tvPrivacyPolicy).setOnClickListener {
            ProtocolActivity.start(context, "隐私政策", "file:///android_asset/web/privacy_policy.html")
        }
    }

    override fun notifyDetach() {
    }
}
