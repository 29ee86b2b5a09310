package com.eltetra.duowanenvelope.base

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.base.FlashLoginCallback
import app.base.LoginCallback
import app.base.SignClickListener
import app.manager.SignManager
import app.net2.ApiFactory
import app.net2.NetworkTransformer
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.request.FlashLoginBean
import com.eltetra.duowanenvelope.bean.response.LoginResponse
import com.eltetra.duowanenvelope.manager.LoginManager
import com.eltetra.duowanenvelope.view.LoginActivity

/**
 * Base of the main app's screens: a light status bar before initViews() (screens with their own
 * bar override initStatusBar), the way back to the login screen when the session is lost, and the
 * floating sign red packet shown while a sign task is in progress.
 */
abstract class DuowanBaseActivity : BaseActivity() {

    private var signFloatView: TextView? = null

    override fun initialize() {
        initStatusBar()
        super.initialize()
    }

    open fun initStatusBar() {
        setStatusBarLightMode(this)
    }

    override fun toLoginActivity() {
        LoginActivity.start(this)
    }

    fun toLogin() {
        toLoginActivity()
    }

    /**
     * Called where the program needs a login (the network layer when the token is missing or
     * rejected, the user center while logged out): the one-key login first, which falls back to
     * the SMS login screen.
     */
    fun requestLogin() {
        LoginManager.getInstance().startLogin(this, supportFragmentManager, FlashLoginCallback(this))
    }

    /**
     * Shows the floating sign red packet while the saved sign task is in progress and hides it
     * once the task is done; a tap opens the sign task dialog.
     */
    fun refreshFloatView() {
        if (!SignManager.instance.hasActiveTask()) {
            signFloatView?.visibility = View.GONE
            return
        }
        val progress = SignManager.instance.loadSignProgress()
        val floatView = signFloatView ?: (layoutInflater.inflate(R.layout.layout_sign_float, null) as TextView).also {
            val content = findViewById<FrameLayout>(android.R.id.content)
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.BOTTOM)
            params.bottomMargin = resources.getDimensionPixelSize(R.dimen.ui_sign_float_margin_bottom)
            content.addView(it, params)
            signFloatView = it
        }
        floatView.text = if (progress.status == 2) getString(R.string.ui_sign_float_reward) else "${progress.completedCount}/${progress.totalCount}"
        floatView.setOnClickListener(SignClickListener(this, progress))
        floatView.visibility = View.VISIBLE
    }

    /**
     * Called when new sign progress has been saved.
     */
    fun updateFloatView() {
        refreshFloatView()
    }

    companion object {
        /**
         * Exchanges the one-key login's token for a session; LoginCallback stores it and opens
         * the main screen, or shows the server's refusal.
         */
        fun flashLogin(activity: DuowanBaseActivity, bean: FlashLoginBean) {
            activity.showLoading("登录中...")
            ApiFactory.createConfigService().flashLogin(bean)
                .compose(NetworkTransformer<LoginResponse>(null, false))
                .subscribe(LoginCallback(activity))
        }
    }
}
