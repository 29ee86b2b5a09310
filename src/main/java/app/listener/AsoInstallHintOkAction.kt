/*
 * Dialog OK action that logs the OK stat, then calls AsoTaskActivity.checkOverlayPermission with
 * the same activity twice and the value 1.
 */
package app.listener

import app.manager.StatManager
import app.ui.dialog.CommonDialog
import com.eltetra.duowanenvelope.view.AsoTaskActivity

class AsoInstallHintOkAction(private val activity: AsoTaskActivity) : (CommonDialog) -> Unit {
    override fun invoke(dialog: CommonDialog) {
        StatManager.getInstance().trackPvUv("event_aso_dialog_install_task_app_hint_ok_pv", "event_aso_dialog_install_task_app_hint_ok_uv")
        AsoTaskActivity.checkOverlayPermission(activity, activity, 1)
    }
}
