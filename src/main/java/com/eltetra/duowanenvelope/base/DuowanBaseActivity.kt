package com.eltetra.duowanenvelope.base

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.base.SignClickListener
import app.manager.SignManager
import com.eltetra.duowanenvelope.R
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
     * Called by the network layer when the login token is missing or rejected.
     */
    fun refresh2() {
        toLoginActivity()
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
}
