/*
 * Guides the user through enabling the app-usage setting. settingsOpened records whether the first
 * OK press has already run okCallback. Each onResume after that checks isOpenAppUsageSetting: when
 * it holds, the button is relabeled and notifyDestroyView runs; otherwise one delayed recheck is
 * posted, and onPause cancels it.
 */
package app.ui.dialog

import android.widget.Button
import app.util.isOpenAppUsageSetting
import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.R

/**
 * 引导用户完成设置的弹窗
 */
class PermissionSettingDialog : CommonDialog() {
    private var settingsOpened = false

    private var pendingRecheck: Runnable? = null

    /**
     * The first press always runs okCallback; later presses run it again until the setting is on,
     * and then dismiss.
     */
    override fun onOkClicked(btnOk: Button) {
        if (!settingsOpened) {
            settingsOpened = true
            okCallback?.onConfirm()
        } else {
            if (!duowanActivity!!.isOpenAppUsageSetting()) {
                okCallback?.onConfirm()
            } else {
                dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        if (settingsOpened && duowanActivity!!.isOpenAppUsageSetting()) {
            requireView().findViewById<Button>(R.id.btnOk).text = "完成设置"
            notifyDestroyView()

            return
        }

        if (settingsOpened && !duowanActivity!!.isOpenAppUsageSetting()) {
            // 从设置页返回后状态可能尚未更新，延迟再检查一次
            pendingRecheck = object : Runnable {
                override fun run() {
                    if (settingsOpened && duowanActivity!!.isOpenAppUsageSetting()) {
                        requireView().findViewById<Button>(R.id.btnOk).text = "完成设置"
                        notifyDestroyView()
                    }
                }
            }.also { DuowanApp.getMainHandler().postDelayed(it, 500) }

        }
    }

    override fun onPause() {
        // Cancels a recheck that has not run yet, so it never calls requireView after the view is
        // gone, and clears it for the next resume.
        pendingRecheck?.let { DuowanApp.getMainHandler().removeCallbacks(it) }
        pendingRecheck = null
        super.onPause()
    }

    override fun onViewDestroyed() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onViewDestroyed()
    }

    companion object {
    }
}
