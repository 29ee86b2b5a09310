package com.eltetra.jobapp.ui

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.eltetra.duowanenvelope.base.BaseActivity
import com.eltetra.jobapp.R
import com.eltetra.commonlib.widget.Toolbar

class LoginActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.job_activity_login

    override fun initViews() {
        findViewById<Toolbar>(R.id.mToolbar).setTitle("登录")
        findViewById<Toolbar>(R.id.mToolbar).setBack(R.mipmap.icon_back)
        // Result: the agreement prefix, the clickable service protocol, "和", then the clickable
        // privacy policy.
        val builder = SpannableStringBuilder()
        builder.append("我已阅读并同意")
        val serviceProtocol = SpannableString(getString(R.string.job_service_protocol))
        serviceProtocol.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ProtocolActivity.start(this@LoginActivity,"服务协议","file:///android_asset/web/service_agreement.html")
            }

            override fun updateDrawState(ds: TextPaint) {
                // Overriding without calling super sets the blue colour and leaves the text
                // without the default link underline.
                ds.color = ContextCompat.getColor(this@LoginActivity,R.color.blue)
            }
        }, 0, serviceProtocol.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(serviceProtocol)
        builder.append("和")
        val privacyPolicy = SpannableString(getString(R.string.job_privacy_policy))
        privacyPolicy.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ProtocolActivity.start(this@LoginActivity,"隐私政策","file:///android_asset/web/privacy_policy.html")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(this@LoginActivity,R.color.blue)
            }
        }, 0, privacyPolicy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(privacyPolicy)
        // ClickableSpan gets no clicks unless the TextView uses LinkMovementMethod.
        findViewById<TextView>(R.id.tvProtocol).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvProtocol).text = builder
    }

    override fun initData() {
    }
}
