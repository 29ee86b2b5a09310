/*
 * Stateless cancel action for the install-hint dialog that only logs the cancel stat.
 */
package app.listener

import app.manager.StatManager

object AsoInstallHintCancelAction : () -> Unit {
    override fun invoke() {
        StatManager.getInstance().trackPvUv("event_aso_dialog_install_task_app_hint_cancel_pv", "event_aso_dialog_install_task_app_hint_cancel_uv")
    }
}
