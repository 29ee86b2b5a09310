/*
 * Receives the usage-access result for a step tap and, on success, continues into
 * AsoTaskActivity's overlay check with the same actionType.
 */
package com.eltetra.duowanenvelope.view

import app.manager.StatManager
import app.manager.TaskTimerManager

class TopPkgCallback(
    private val mode: Int,
    private val actionType: Int,
    private val activity: AsoTaskActivity
) : TaskTimerManager.ResultCallback {
    override fun onResult(success: Boolean) {
        // Both known modes handle the result the same way.
        var isOneOrZero: Boolean = mode == 0 || mode == 1
        // Any mode other than 0 or 1 throws.
        if (!isOneOrZero) throw NullPointerException()
        when (success) {
            true -> {
                StatManager.getInstance().onEvent("aso_task_get_top_pkg_success_pv")
                StatManager.getInstance().onEventUv("aso_task_get_top_pkg_success_uv")
                AsoTaskActivity.checkOverlayPermission(
                    activity,
                    activity,
                    actionType
                )
            }
            else -> {
                StatManager.getInstance().onEvent("aso_task_get_top_pkg_failed_pv")
                StatManager.getInstance().onEventUv("aso_task_get_top_pkg_failed_uv")
            }
        }
    }
}
