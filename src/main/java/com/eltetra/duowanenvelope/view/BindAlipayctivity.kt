/*
 * Screen that binds an Alipay account, reporting results through the AlipayView callbacks it
 * implements and handing request work to an AlipayBindPresenter created in initViews. The user
 * info's alipayIsClear flag decides the form's layout: when set, the account field is empty and
 * editable and a verification code row is shown; otherwise the field is locked to the stored phone
 * number and no code is needed. updateButtonState recomputes both buttons from the field contents,
 * canGetCode and codeButtonText. A 60-second CountDownTimer started in hideAlipayLoading keeps the
 * get-code button off until it finishes, and onDestroy cancels it.
 */
package com.eltetra.duowanenvelope.view

import android.os.CountDownTimer
import android.text.Editable
import android.view.View
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.bean.event.UpdataUserInfoEvent
import com.eltetra.duowanenvelope.bean.request.ReqAlipayMessBean
import com.eltetra.duowanenvelope.bean.request.ReqPhoneBean
import app.listener.AlipayAccountWatcher
import app.listener.AlipayCodeWatcher
import app.listener.AlipayNameWatcher
import app.mvp.contract.AlipayCallback
import app.mvp.contract.AlipayView
import app.presenter.AlipayBindPresenter
import app.manager.AccountManager
import app.manager.StatManager
import app.event.EventBusHolder
import app.util.AppUtils
import kotlinx.android.synthetic.main.activity_bind_alipay.*
import unnamed.BindAlipayClickListener

class BindAlipayctivity : DuowanBaseActivity(), AlipayView {

    var alipayMessRequest: ReqAlipayMessBean? = null
    var phoneRequest: ReqPhoneBean? = null
    var isAlipayClear = false
    /**
     * Assigned in initViews; reading it before that throws UninitializedPropertyAccessException.
     */
    override lateinit var presenter: AlipayCallback

    /**
     * Set to false on every countdown tick and back to true when the timer finishes, so a second
     * code cannot be requested mid-countdown.
     */
    var canGetCode = true
    var codeButtonText = "获取验证码"
    private var countDownTimer: CountDownTimer? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_alipay
    }

    override fun initViews() {
        presenter = AlipayBindPresenter(this)
        alipayMessRequest = ReqAlipayMessBean()
        alipayMessRequest = ReqAlipayMessBean()
        phoneRequest = ReqPhoneBean()

        updateButtonState()
        btnGetCode.setOnClickListener(BindAlipayClickListener(0, this))
        btnBind.setOnClickListener(BindAlipayClickListener(1, this))
        tlBack.setOnClickListener(BindAlipayClickListener(2, this))
        ivServiceHelp.setOnClickListener(BindAlipayClickListener(3, this))

        etVerificationCode.addTextChangedListener(AlipayCodeWatcher(this))
        etAlipayAccount.addTextChangedListener(AlipayAccountWatcher(this))
        etAlipayName.addTextChangedListener(AlipayNameWatcher(this))

        val userInfo = AccountManager.getInstance().userInfo

        // Only the exact value 1 counts as true; any other value leaves the form in locked-account
        // mode.
        isAlipayClear = if (userInfo.alipayIsClear == 1) true else false

        llVerifyCode.visibility = if (isAlipayClear) View.VISIBLE else View.GONE

        if (isAlipayClear) {
            etAlipayAccount.isEnabled = true
            etAlipayAccount.text = Editable.Factory.getInstance().newEditable("")
        } else {
            etAlipayAccount.isEnabled = false
            // In locked mode the account field cannot be edited and shows the user's stored phone
            // number.
            etAlipayAccount.setText(userInfo.phone)
        }

    }

    /**
     * Bind needs a non-empty account and name, plus a non-empty code when isAlipayClear is true.
     */
    fun updateButtonState() {

        var bindEnabled = etAlipayAccount.text.isNotEmpty() && etAlipayName.text.isNotEmpty()
        if (isAlipayClear) {
            bindEnabled = bindEnabled && etVerificationCode.text.isNotEmpty()
        }
        btnBind.isEnabled = bindEnabled

        // In locked mode the get-code button's text and enabled state are left as they are.
        if (isAlipayClear) {
            btnGetCode.text = codeButtonText
            // The button is on only outside a countdown and when the account has exactly 11
            // characters, e.g. 11 characters with canGetCode true enables it, while 10 characters
            // or any countdown tick disables it.
            btnGetCode.isEnabled = if (canGetCode) etAlipayAccount.text.length == 11 else false
        }

    }

    /**
     * Posts UpdataUserInfoEvent on the event bus, records the event and closes the screen.
     */
    override fun showAlipaySuccess() {
        AppUtils.showShortToast("绑定成功")
        EventBusHolder.getInstance().post(UpdataUserInfoEvent())
        StatManager.getInstance().trackDailyEvent("bundling-succeed")
        finish()
    }

    override fun showAlipayError(errorMess: String) {
        AppUtils.showErrorToast("绑定支付宝失败 $errorMess")
    }

    /**
     * Despite the name, this callback marks the code as sent and starts the resend countdown.
     */
    override fun hideAlipayLoading() {
        etVerificationCode.setHint("验证码已发送")
        StatManager.getInstance().trackDailyEvent("bundlingcode-click")
        // Any running timer is cancelled first so two countdowns never write codeButtonText at the
        // same time.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                codeButtonText = "获取验证码"
                canGetCode = true
                updateButtonState()
            }

            override fun onTick(millisUntilFinished: Long) {
                canGetCode = false
                // Integer division, e.g. 59500 ms gives 59 and shows "重试(59)"; under 1000 ms it
                // gives 0 and the previous label stays.
                val millis = millisUntilFinished / 1000
                if (millis > 0) {
                    codeButtonText = "重试($millis)"
                }
                updateButtonState()
            }
        }
        countDownTimer?.start()
    }

    /**
     * Stopping the timer here keeps onTick and onFinish from touching the views of a destroyed
     * activity.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }
}
