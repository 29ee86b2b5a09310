/*
 * Handles the two buttons of the main screen's exit dialog. Both record a per-tap event through
 * trackEvent and a daily event through trackDailyEvent. Only the quit choice then leaves through
 * MainActivity.goHome.
 */
package app.listener

import app.manager.StatManager
import app.ui.dialog.CommonHintDialog
import com.eltetra.duowanenvelope.view.MainActivity

/**
 * 主页面退出弹窗回调
 */
class MainExitDialogCallback(private val activity: MainActivity) : (CommonHintDialog, Boolean) -> Unit {

    override fun invoke(cd: CommonHintDialog, keepUse: Boolean) {
        // A keepUse of true records the events and does nothing else; the dialog instance cd is
        // not used in either branch.
        if (keepUse) {
            // 退出弹窗提现提示继续使用
            StatManager.getInstance().trackEvent("event_exit_dialog_withdraw_hint_app_pv")
            // 退出弹窗提现提示继续使用每日UV
            StatManager.getInstance().trackDailyEvent("event_exit_dialog_withdraw_hint_app_uv")
        } else {
            // 退出弹窗提现提示退出
            StatManager.getInstance().trackEvent("event_exit_dialog_withdraw_hint_quit_pv")
            // 退出弹窗提现提示退出每日UV
            StatManager.getInstance().trackDailyEvent("event_exit_dialog_withdraw_hint_quit_uv")
            MainActivity.goHome(activity)
        }
    }
}
