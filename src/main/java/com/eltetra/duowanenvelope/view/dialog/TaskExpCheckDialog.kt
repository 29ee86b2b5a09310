/*
 * Asks the user to grant usage access, in a CommonDialog that the companion configures and shows;
 * each time it is shown, the companion also reports two stat events. The first OK tap on Lollipop
 * or later opens the usage-access settings screen and relabels the button. Any later tap, or any
 * tap on older versions, dismisses the dialog. The caller's dismiss listener is passed through so
 * that the caller can react when the dialog closes.
 */
package com.eltetra.duowanenvelope.view.dialog

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.widget.Button
import androidx.fragment.app.FragmentManager
import com.eltetra.duowanenvelope.R
import helper.utils.business.common.EventLogger
import helper.utils.business.common.StatKeys
import library.android.app.tools.utils.PackageUtils

class TaskExpCheckDialog : CommonDialog() {

    companion object {
        fun show(manager: FragmentManager, listener: DialogInterface.OnDismissListener) {

            val dialog = TaskExpCheckDialog()
            dialog.withTitle("任务提示")
            dialog.withMessageStyle(Color.parseColor("#7F7F7F"), 14f, Gravity.CENTER)
            dialog.withMessage("为了保证奖励及时到账，请允许<br>闪挣访问使用记录")
            dialog.withIconRes(R.mipmap.pic_usage)
            dialog.withBtnText("去设置")
            dialog.withShowClose(false)
            dialog.withCancelable(true)
            dialog.withDismissListener(listener)
            dialog.showDialog(manager)

            EventLogger.reportEvent(StatKeys.taskExpCheckKey())
            EventLogger.reportExtraEvent(StatKeys.taskExpCheckExtraKey())
        }
    }

    private var settingsRequested = false

    override fun onOkClick(btnOk: Button) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !settingsRequested) {
            // Set before the attempt, so the next tap dismisses the dialog whether or not the
            // settings screen opened.
            settingsRequested = true
            try {
                startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
                btnOk.text = "完成设置"
            } catch (e: Throwable) {
                e.printStackTrace()
                // When settings cannot be opened, the failure label is chosen by comparing this
                // app's package name with the top package reported by PackageUtils.
                val topApp = PackageUtils.getTopPackageName(getContext())
                if (getContext()?.packageName == topApp) {
                    btnOk.text = "设置失败，点击开启Boss模式继续使用"
                } else {
                    btnOk.text = "设置失败，程序猿君在努力解决中"
                }
            }
        } else {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
