/*
 * Reacts to the login permission request. Once granted, it logs device IDs and shows the redeem
 * dialog; a denied list re-runs the permission check; a general denial shows a dialog that leads
 * to the app settings page.
 */
package app.base

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.storage.DeviceInfo
import app.storage.LogUtils
import app.storage.PermissionHelper
import com.eltetra.duowanenvelope.base.DuowanBaseActivity

class PermissionCallback(val activity: DuowanBaseActivity) : PermissionHelper.PermissionListener {

    override fun onGranted() {
        LogUtils.logInfo("权限获取完毕")
        LogUtils.logInfo("imei-1:" + DeviceInfo.getImei1(activity.applicationContext))
        LogUtils.logInfo("imei-2:" + DeviceInfo.getImei2(activity.applicationContext))
        DuowanBaseActivity.showRedeemDialog(activity)
    }

    override fun onDeniedPermissions(list: Array<String>) {
        DuowanBaseActivity.checkSignPermission(activity)
    }

    override fun onDenied() {
        LogUtils.logInfo("需要再获取权限")
        // Not cancelable, so the user must choose one of the two buttons to leave the dialog.
        val builder = AlertDialog.Builder(activity)
                .setTitle("权限不足")
                .setMessage("登录功能需要权限才能正常使用，请开启")
                .setCancelable(false)
        builder.setPositiveButton("去开启") { dialog, which ->
            dialog?.cancel()
            PermissionHelper.openAppSettings(activity)
        }

        builder.setNegativeButton("取消", CancelClickListener)
        builder.show()
    }

    /**
     * One stateless listener shared by every instance, since it only cancels the dialog it is
     * given.
     */
    object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.cancel()
        }
    }
}
