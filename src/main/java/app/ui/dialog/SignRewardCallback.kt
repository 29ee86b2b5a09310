/*
 * Handles the result of the sign-task reward request. On success it logs pv and uv events,
 * notifies the dialog's taskListener, sets the stored sign progress status to 3, refreshes the
 * activity's float view and dismisses. On failure it logs failure events and toasts the code and
 * message.
 */
package app.ui.dialog

import app.manager.SignManager
import app.manager.StatManager
import app.net2.BaseObserver
import app.util.AppUtils

internal class SignRewardCallback(private val dialog: SignDialog) : BaseObserver<Any>() {

    override fun onSuccess(data: Any?) {
        StatManager.instance.trackEvent("sign_click_get_task_reward_success_pv")
        StatManager.instance.trackDailyEvent("sign_click_get_task_reward_success_uv")
        dialog.taskListener?.onConfirm()
        // Progress is loaded, changed and saved back so the new status persists before the float
        // view reads it.
        val onceSignProgress = SignManager.instance.loadSignProgress()
        onceSignProgress.status = 3
        SignManager.instance.saveSignProgress(onceSignProgress)
        dialog.duowanActivity?.refreshFloatView()
        dialog.dismiss()
    }

    override fun onFailure(code: Int, message: String) {
        StatManager.instance.trackEvent("sign_click_get_task_reward_failed_pv")
        StatManager.instance.trackDailyEvent("sign_click_get_task_reward_failed_uv")
        AppUtils.showShortToast("$code:$message")
    }
}
