/*
 * Asks the user to grant the floating-window permission through a CommonDialog configured by
 * createDialog. permissinRequested records whether the request has been made. onOkClicked fires
 * okCallback. When the user comes back, onResume rechecks the permission, and once it is granted
 * it relabels the button and hides the bottom text.
 */
package com.eltetra.duowanenvelope.view.dialog

import android.graphics.Color
import android.view.Gravity
import android.widget.Button
import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.R
import app.floatwindow.OverlayPermissionChecker as FloatPermissionUtils
import app.ui.dialog.CommonDialog

class FloatViewCheckDialog : CommonDialog() {
    var permissinRequested = false

    // The first click asks for the permission; later clicks ask again until it is granted.
    override fun onOkClicked(btnOk: Button) {
        if (!permissinRequested){
            permissinRequested = true
            okCallback?.onConfirm()
        } else {
            if (!FloatPermissionUtils.hasFloatPermission(duowanActivity!!)) {
                okCallback?.onConfirm()
            } else {
                // Once the permission is granted, a click only dismisses.
                dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Coming back with the permission already granted switches the button label and hides the
        // bottom text at once.
        if (permissinRequested && FloatPermissionUtils.hasFloatPermission(duowanActivity!!)){
            requireView().findViewById<Button>(R.id.btnOk).text = "完成设置"
            hideBottomText()
            return
        }
        if (permissinRequested && !FloatPermissionUtils.hasFloatPermission(duowanActivity!!)){
            // If the check still fails on resume, it runs once more 500 ms later on the main
            // handler, and no further retries are scheduled.
            DuowanApp.mainHandler().postDelayed({
                if (permissinRequested && FloatPermissionUtils.hasFloatPermission(duowanActivity!!)){
                    requireView().findViewById<Button>(R.id.btnOk).text = "完成设置"
                    hideBottomText()
                }
            }, 500)

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun createDialog(): CommonDialog = FloatViewCheckDialog().apply {
            withTitle("任务提示")
            withMessageStyle(Color.parseColor("#7F7F7F"), 14f, Gravity.CENTER)
            withMessage("开启悬浮窗权限，可以更快完成任务，强烈建议您开启~")
            withBtnText("去开启")
            withShowClose(false)
            withBottomText("<u>下次再开启</u>")
            withCancelable(false)
        }
    }
}
