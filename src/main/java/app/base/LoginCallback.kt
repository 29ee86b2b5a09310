/*
 * Handles the login response that follows flash login. On success it caches the response,
 * registers push and stats for the user, then opens MainActivity; on failure it shows the code and
 * message in a dialog and reports the error. Both paths dismiss the loading indicator and record
 * stats first.
 */
package app.base

import app.manager.AccountManager
import app.manager.PushRegistrar
import app.manager.StatManager
import app.manager.TaskManager
import app.net2.BaseObserver
import app.ui.dialog.CommonDialog
import app.util.AppUtils
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.bean.response.LoginResponse
import com.eltetra.duowanenvelope.view.MainActivity

class LoginCallback constructor(val activity: DuowanBaseActivity) : BaseObserver<Any?>() {
    override fun onSuccess(entity: Any?) {

        val response = (entity as LoginResponse?)
        activity.dismissLoading()
        StatManager.getInstance().trackEvent("flash_login_success")
        StatManager.getInstance().trackDailyEvent("flash_login_success_uv")

        // A null body counts as an error and leaves the current screen open.
        if (null == response) {
            StatManager.getInstance().reportError(IllegalStateException("取号后成功,但数据为空"))
        } else {
            response.cache(activity.applicationContext)

            // Push token upload, the stats user id and saving user info happen only when the
            // response carries a user.
            response.userResponse?.let {
                PushRegistrar.getInstance().uploadPushToken()
                StatManager.getInstance().setUserId(activity.applicationContext, response.userResponse!!.userID.toString() + "")
                AccountManager.getInstance().saveUserInfo()
            }
            TaskManager.getInstance().onActivityEntered(activity)
            AppUtils.showShortToast("登录成功")
            //登陆成功转跳到主页
            MainActivity.start(activity, true)
            // An activity that is itself MainActivity stays open; any other caller closes behind
            // the new screen.
            if (activity !is MainActivity) {
                activity.finish()
            }
        }
    }

    override fun onFailure(code: Int, msg: String?) {
        activity.dismissLoading()

        CommonDialog.showSimpleDialog(activity.supportFragmentManager,
                "温馨提示", "$code:$msg",
                "确定")

        StatManager.getInstance().trackEvent("flash_login_failed_pv")
        StatManager.getInstance().trackDailyEvent("flash_login_failed_uv")
        StatManager.getInstance().reportError(IllegalStateException("取号后登录失败 code=" + code + "\n msg=" + msg))

    }
}
