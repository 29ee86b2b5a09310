/*
 * Applies the splash privacy dialog choice. Refusing exits the app; agreeing saves is_agree_policy
 * as true and then starts the splash permission request.
 */
package app.listener

import app.ui.dialog.CommonHintDialog
import app.util.AppUtils
import com.eltetra.duowanenvelope.view.SplashActivity

/**
 * 隐私政策弹窗 不同意 同意
 */
class SplashPolicyAgreeAction(private val activity: SplashActivity) : (CommonHintDialog, Boolean) -> Unit {

    override fun invoke(cd: CommonHintDialog, isAgree: Boolean) {
        if (!isAgree) {
            // 开屏页面弹窗 不同意
            SplashActivity.exitApp(activity)
        } else {
            // 开屏页面弹窗 同意
            AppUtils.putBooleanPref("is_agree_policy", true)
            // The agreement is saved before permissions are requested, so it is already recorded
            // whatever the permission result.
            SplashActivity.requestPermission(activity)
        }
    }
}
