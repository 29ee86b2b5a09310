/*
 * Runs after the overlay permission step of the task flow. It records whether the permission is
 * now held and shows the floating ball only when it is. Then it continues the flow chosen by type,
 * whether or not the permission was granted.
 */
package app.listener

import androidx.fragment.app.FragmentActivity
import app.floatwindow.OverlayPermissionChecker
import app.manager.AsoFloatManager
import app.manager.StatManager
import com.eltetra.duowanenvelope.view.AsoTaskActivity

/**
 * 显示下一关按钮回调
 */
class AsoOverlayPermissionAction(private val activity: AsoTaskActivity,
                                 private val fragmentActivity: FragmentActivity,
                                 private val type: Int) : () -> Unit {

    override fun invoke() {
        // The permission is checked each time the action runs rather than passed in, so the grant
        // and deny counts follow the state at that moment.
        if (!OverlayPermissionChecker.hasPermission(fragmentActivity)) {
            // aso任务流程弹窗 显示下一关按钮 拒绝点击率
            StatManager.getInstance().trackPvUv("event_aso_float_overly_deni_pv", "event_aso_float_overly_deni_uv")
        } else {
            // aso任务流程弹窗 显示下一关按钮 允许点击率
            StatManager.getInstance().trackPvUv("event_aso_float_overly_grant_pv", "event_aso_float_overly_grant_uv")
            // 弹窗悬浮球
            AsoFloatManager.show(fragmentActivity)
        }

        // 根据类型操作
        when (type) {
            // Type 1 relays to the market or download path and type 2 to opening the task app. Any
            // other value skips the relay, leaving only the tracking and overlay above.
            1 -> {
                AsoTaskActivity.relayOpenMarketOrDownload(activity)
            }

            2 -> {
                AsoTaskActivity.relayOpenTaskApp(activity)
            }
        }
    }
}
