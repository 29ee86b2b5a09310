/*
 * Handles the permission result before login sends an SMS code. On grant it logs both device
 * IMEIs, checks the phone number and the phone-state permission, then asks the presenter for a
 * code. On denial it offers the app settings page. onDeniedPermissions hands back to
 * LoginActivity.requestSmsCode.
 */
package app.listener

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.storage.DeviceInfo
import app.storage.LogUtils
import app.storage.PermissionHelper
import app.ui.dialog.CommonDialog
import app.util.AppUtils
import com.eltetra.duowanenvelope.view.LoginActivity

/**
 * 登录授权回调
 */
class LoginPermissionCallback(private val activity: LoginActivity) : PermissionHelper.PermissionListener {

    override fun onGranted() {
        LogUtils.logInfo("权限获取完毕")
        LogUtils.logInfo("imei-1:${DeviceInfo.getImei1(activity.applicationContext)}")
        LogUtils.logInfo("imei-2:${DeviceInfo.getImei2(activity.applicationContext)}")
        // An invalid number stops here with a toast, before the phone-state check or any code
        // request.
        if (!AppUtils.isPhoneNumber(activity.mEtPhone.text.toString())) {
            AppUtils.showShortToast("手机号码格式不正确")
            return
        }

        // READ_PHONE_STATE is checked again on its own; if it is missing, the login tip dialog is
        // shown instead of sending a code.
        if (!PermissionHelper.hasPermissions(activity, arrayOf(android.Manifest.permission.READ_PHONE_STATE))) {
            CommonDialog.showLoginTip(activity.supportFragmentManager)
            return
        }
        activity.presenter.sendSmsCode(activity.mEtPhone.text.toString())
        // The button is disabled only after a valid send, so a second tap cannot ask for another
        // code.
        activity.mBtnGetSmsCode.isEnabled = false
    }

    override fun onDenied() {
        LogUtils.logInfo("需要再获取权限")
        // Unlike the other permission dialogs, this one keeps the default cancelable setting, so
        // Back can dismiss it.
        AlertDialog.Builder(activity).setTitle("权限不足")
                .setMessage("零钱试玩需要“文件存储”和“获取手机信息/识别码“权限才能正常使用")
                .setPositiveButton("去开启") { di, _ ->
                    di?.cancel()
                    PermissionHelper.openAppSettings(activity)
                }
                .setNegativeButton("取消", CancelClickListener)
                .show()
    }

    override fun onDeniedPermissions(permissions: Array<String>) {
        LoginActivity.requestSmsCode(activity)
    }


    /**
     * 取消点击事件
     */
    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, i: Int) {
            di?.cancel()
        }
    }
}
