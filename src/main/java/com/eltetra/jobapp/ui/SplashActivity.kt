/*
 * Shows the splash layout, then after one second checks a stored agreement flag. If the flag is
 * set, it opens the main job screen and finishes. If not, it shows a dialog with the agreement
 * text built in onCreate, where the service agreement and privacy policy titles are clickable
 * spans that open ProtocolActivity with a bundled HTML page. Accepting saves the flag before
 * moving on, and declining just finishes. The delayed check is posted through the handler field,
 * whose queue onDestroy empties.
 */
package com.eltetra.jobapp.ui

import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.eltetra.jobapp.App
import com.eltetra.jobapp.R

/**
 * 启动页，未同意隐私政策时弹出协议对话框
 */
class SplashActivity : AppCompatActivity() {
    /**
     * Made with the no-argument constructor, so it posts to the looper of the thread that creates
     * the activity, which is the main thread.
     */
    @JvmField
    val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        //隐私政策提示文本
        val policy = SpannableStringBuilder()
        policy.append("欢迎使用刺猬兼职！\n\n")
        policy.append("我们非常重视您的个人信息和隐私保护，为了更好的保障您的个人权益，在您使用刺猬兼职前，请您认真阅读")
        val serviceProtocol = SpannableString(getString(R.string.job_service_protocol))
        val spanService = object : ClickableSpan() {
            override fun onClick(widget: View) {
                ProtocolActivity.LAUNCHER.start(this@SplashActivity, "服务协议", "file:///android_asset/web/service_agreement.html")
            }

            // Skips the super call, so the title is drawn only in the blue color, without the
            // default link underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(this@SplashActivity, R.color.blue)
            }
        }
        // The span covers the whole title, and because it is exclusive at both ends it does not
        // stretch over text appended next to it.
        serviceProtocol.setSpan(spanService, 0, serviceProtocol.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        policy.append(serviceProtocol)
        policy.append("和")
        val privacyPolicy = SpannableString(getString(R.string.job_privacy_policy))
        val privacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                ProtocolActivity.LAUNCHER.start(this@SplashActivity, "隐私政策", "file:///android_asset/web/privacy_policy.html")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(this@SplashActivity, R.color.blue)
            }
        }
        privacyPolicy.setSpan(privacySpan, 0, privacyPolicy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        policy.append(privacyPolicy)
        policy.append("的全部内容，同意并接受全部条款后开始使用我们的产品和服务。\n\n")
        policy.append("若选择不同意，将无法使用刺猬兼职。")
        handler.postDelayed(object : Runnable {
            override fun run() {
                // Defaults to false, so a first launch with no stored value shows the dialog.
                if (!App.instance.getSharedPreferences("ce31242b342j34kj4218s2f2", AppCompatActivity.MODE_PRIVATE)
                    .getBoolean("is_agree_policy", false)
                ) {
                    //未同意隐私协议
                    val view = layoutInflater.inflate(R.layout.dialog_policy, null)
                    val tvMessage = view.findViewById<TextView>(com.eltetra.duowanenvelope.R.id.tvMessage)
                    val tvPositive = view.findViewById<TextView>(R.id.tvPositive)
                    val tvNegative = view.findViewById<TextView>(R.id.tvNegative)
                    tvMessage.text = policy
                    // Needed for the clickable spans to receive taps; without it they are only
                    // drawn.
                    tvMessage.movementMethod = LinkMovementMethod.getInstance()
                    tvPositive.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View?) {
                            // commit writes synchronously, so the flag is stored before the main
                            // screen opens.
                            App.instance.getSharedPreferences("ce31242b342j34kj4218s2f2", AppCompatActivity.MODE_PRIVATE).edit()
                                .putBoolean("is_agree_policy", true)
                                .commit()
                            MainJobActivity.LAUNCHER.start(this@SplashActivity)
                            finish()
                        }
                    })
                    tvNegative.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View?) {
                            // Nothing is saved, so the dialog comes back on the next launch.
                            finish()
                        }
                    })
                    val builder = AlertDialog.Builder(this@SplashActivity)
                    builder.setView(view)
                    // Back presses and outside taps cannot close it, which leaves only the two
                    // buttons.
                    builder.setCancelable(false)
                    builder.create().show()
                } else {
                    //已同意隐私协议
                    MainJobActivity.LAUNCHER.start(this@SplashActivity)
                    finish()
                }
            }
        }, 1000)
    }

    override fun onDestroy() {
        // Drops every pending post, so the delayed check never runs after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
