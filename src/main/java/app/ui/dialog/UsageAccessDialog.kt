/*
 * Prompts the user to grant usage access. The companion show configures the title, grey centred
 * message, icon, button text and cancelable flag before showing, then records a pv/uv event. The
 * OK button works in two stages. The first click tries to open the system usage access settings
 * and relabels the button. Any later click dismisses.
 */
package app.ui.dialog

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.provider.Settings
import android.view.Gravity
import android.widget.Button
import androidx.fragment.app.FragmentManager
import app.manager.StatManager
import unnamed.CommonUtils
import com.eltetra.duowanenvelope.R

/**
 * 使用记录Dialog
 *
 */
class UsageAccessDialog : CommonDialog() {

    companion object {
        fun show(manager: FragmentManager, listener: DialogInterface.OnDismissListener) {
            val dialog = UsageAccessDialog()
            dialog.title = "任务提示"
            dialog.setMessageStyle(Color.parseColor("#7F7F7F"), 14f, Gravity.CENTER)

            dialog.message = "为了保证奖励及时到账，请允许<br>零钱试玩允许访问使用记录"
            dialog.iconResId = R.mipmap.pic_usage
            dialog.btnText = "去设置"
            dialog.showClose = false
            // Unlike the other dialogs here, this one can be dismissed with back or an outside
            // touch, which also reaches the dismiss listener.
            dialog.dialogCancelable = true
            dialog.dismissListener = listener
            dialog.showDialog(manager)

            StatManager.instance.trackPvUv("aso_dialog_usage_hint_pv", "aso_dialog_usage_hint_uv")
        }
    }

    private var settingsOpened: Boolean = false

    override fun onOkClicked(btnOk: Button) {
        if (!settingsOpened) {
            // The flag is set before trying, so even a failed launch makes the next click dismiss
            // rather than retry.
            settingsOpened = true
            try {
                startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
                btnOk.text = "完成设置"
            } catch (e: Throwable) {
                (e as java.lang.Throwable).printStackTrace()
                // On failure the label depends on whether this app's package is the foreground one
                // reported by findTopPackageName.
                val topPackageName = CommonUtils.findTopPackageName(context)
                btnOk.text = if (context?.packageName == topPackageName) {
                    "设置失败，点击开启Boss模式继续使用"
                } else {
                    "设置失败，程序猿君在努力解决中"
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
