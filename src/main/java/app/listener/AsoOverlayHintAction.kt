/*
 * Handles the overlay hint callback: it sets overlayRequested on the AsoTaskActivity, then records
 * the hint's page-view and unique-visitor events.
 */
package app.listener

import app.manager.StatManager
import com.eltetra.duowanenvelope.view.AsoTaskActivity

/**
 * 显示下一关按钮回调
 */
class AsoOverlayHintAction(private val activity: AsoTaskActivity) : () -> Unit {

    override fun invoke() {
        activity.overlayRequested = true
        // aso任务流程弹窗 悬浮窗提示下一步点击率
        StatManager.getInstance().trackPvUv("event_aso_dialog_float_overly_hint_next_pv", "event_aso_dialog_float_overly_hint_next_uv")
    }
}
