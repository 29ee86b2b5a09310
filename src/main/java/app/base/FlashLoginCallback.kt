/*
 * Mirrors flash-login progress on the activity's loading indicator: start shows it, every other
 * event dismisses it, and only success passes the bean on to DuowanBaseActivity.flashLogin.
 */
package app.base

import com.eltetra.duowanenvelope.manager.LoginManager
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.bean.request.FlashLoginBean

class FlashLoginCallback(val activity: DuowanBaseActivity) : LoginManager.LoginListener {
    override fun onLoginSuccess(bean: FlashLoginBean) {
        activity.dismissLoading()
        DuowanBaseActivity.flashLogin(activity, bean)
    }

    override fun onLoginStart() {
        activity.showLoading("加载中...")
    }

    override fun onAuthPageShown() {
        activity.dismissLoading()
    }

    override fun onLoginFailed() {
        activity.dismissLoading()
    }
}
