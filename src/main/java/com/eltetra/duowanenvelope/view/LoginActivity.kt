/*
 * Runs a phone-number and SMS-code login screen that acts as the LinkView for a LoginPresenter
 * built in initViews. Both buttons start disabled, and the views are handed to listener and
 * watcher objects that receive the activity itself. The presenter reports back through four
 * callbacks: one for login success, one each for a failed code request and a failed login, and one
 * that sends the code. The sent-code callback locks the get-code button behind a 60-second
 * countdown, and success cancels that timer before moving to MainActivity. The companion's
 * requestSmsCode asks for the base permissions and hands the activity to a permission callback.
 */
package com.eltetra.duowanenvelope.view

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.util.AppUtils
import app.manager.StatManager
import app.manager.TaskManager
import app.listener.LoginButtonTextWatcher
import app.listener.LoginPermissionCallback
import app.listener.LoginPhoneTextWatcher
import app.listener.LoginPrivacySpan
import app.listener.LoginServiceSpan
import app.mvp.contract.LinkCallback
import app.mvp.contract.LinkView
import app.presenter.LoginPresenter
import app.storage.PermissionHelper
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import unnamed.LoginClickListener

class LoginActivity : DuowanBaseActivity(), LinkView {

    lateinit var mEtPhone: EditText
    lateinit var mEtSmsCode: EditText
    private lateinit var mTvLoginTip: TextView
    lateinit var mBtnGetSmsCode: Button
    lateinit var mBtnLogin: Button
    internal lateinit var mStatusTips: TextView
    /**
     * Set when a code is sent and cleared only inside onTick once the whole seconds left round
     * down to 0.
     */
    var countingDown = false
    /**
     * Held so login success can cancel a countdown that is still running before the activity
     * finishes.
     */
    private var mCountDownTimer: CountDownTimer? = null

    /**
     * Because this is lateinit, reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var presenter: LinkCallback

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initViews() {
        StatManager.getInstance().trackDailyEvent("loginpage-uv")
        // The constructed presenter is not kept in a local variable.
        LoginPresenter(this)
        mEtPhone = findViewById(R.id.et_login_phone)
        mEtSmsCode = findViewById(R.id.et_login_sms_code)
        mTvLoginTip = findViewById(R.id.tv_login_tip)
        mBtnGetSmsCode = findViewById(R.id.btn_login_get_sms_code)
        mBtnGetSmsCode.isEnabled = false
        mBtnLogin = findViewById(R.id.btn_login_submit)
        mBtnLogin.isEnabled = false
        mStatusTips = findViewById(R.id.tv_login_status_tips)
        // Builds the consent sentence from plain text plus two clickable spans. Each span covers
        // its whole substring from 0 to length, and EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either edge out of the span.
        val spanStr = SpannableStringBuilder()
        spanStr.append("点击上面的“登录”按钮，即表示你同意")
        var privacy = SpannableString(getString(R.string.login_lqsw_service_agreement))
        privacy.setSpan(LoginServiceSpan(this), 0, privacy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanStr.append(privacy)
        spanStr.append("和")
        privacy = SpannableString("《零钱试玩用户隐私政策》")
        privacy.setSpan(LoginPrivacySpan(this), 0, privacy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanStr.append(privacy)
        // Without LinkMovementMethod the TextView would not forward taps to the click spans.
        mTvLoginTip.movementMethod = LinkMovementMethod.getInstance()
        mTvLoginTip.text = spanStr

        val accountTip = findViewById<TextView>(R.id.tvAccountTips)
        val tip = getString(R.string.login_account_tip)
        // The flag-taking fromHtml overload exists only from API 24, so older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            accountTip.text = Html.fromHtml(tip, Html.FROM_HTML_MODE_COMPACT)
        } else {
            accountTip.text = Html.fromHtml(tip)
        }

        findViewById<ImageView>(R.id.ivServiceHelp).setOnClickListener(LoginClickListener(0, this))
        mBtnGetSmsCode.setOnClickListener(LoginClickListener(1, this))
        mEtPhone.addTextChangedListener(LoginPhoneTextWatcher(this))
        mEtSmsCode.addTextChangedListener(LoginButtonTextWatcher(this))
        mBtnLogin.setOnClickListener(LoginClickListener(2, this))
    }


    /**
     * Handles a successful login: it shows the success toast, stops offers, cancels and drops the
     * countdown timer, opens MainActivity with true and finishes this screen.
     */
    override fun showLinkLoading() {
        AppUtils.showLongToast("登录成功")
        TaskManager.getInstance().stopOffers(this)
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        MainActivity.start(this, true)
        finish()
    }

    /**
     * Handles a failed code request by showing the code and message, with null content shown as
     * empty, and re-enabling the get-code button for a retry.
     */
    override fun showLinkResult(code: Int, content: String?) {
        mStatusTips.text = "获取验证码失败，错误信息：" + code + "  " + (content
                ?: "")
        mBtnGetSmsCode.isEnabled = true
    }

    /**
     * Handles a failed login the same way, but re-enables the login button instead.
     */
    override fun showLinkWarning(code: Int, content: String?) {
        mStatusTips.text = "登录失败，错误信息：" + code + "  " + (content
                ?: "")
        mBtnLogin.isEnabled = true
    }

    /**
     * Handles a sent code by disabling the get-code button and starting a 60-second timer that
     * ticks once a second.
     */
    override fun showLinkEmpty() {
        mStatusTips.text = "已经成功发送验证码，请查收短信！"
        mBtnGetSmsCode.isEnabled = false
        countingDown = true
        mCountDownTimer = object : CountDownTimer((60 * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds left, rounded down: 45300 ms gives 45, and the label reads
                // "重试(45)".
                val remainTime = millisUntilFinished / 1000
                if (remainTime > 0) {
                    mBtnGetSmsCode.text = "重试(" + remainTime + ")"
                } else {
                    countingDown = false
                }
            }

            // When the timer finishes, the label is restored and the button is enabled again.
            override fun onFinish() {
                mBtnGetSmsCode.text = "获取验证码"
                mBtnGetSmsCode.isEnabled = true
            }
        }.start()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }

        /**
         * JvmStatic lets Java callers invoke this as a static method on LoginActivity.
         */
        @JvmStatic
        fun requestSmsCode(activity: LoginActivity) {
            PermissionHelper.requestPermissions(activity, PermissionHelper.basePermissions, LoginPermissionCallback(activity))
        }
    }
}
