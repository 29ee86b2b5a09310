/*
 * Handles MainActivity's permission results. onDeniedPermissions asks again through
 * MainActivity.requestPermissions, and onGranted logs both IMEIs read via DeviceInfo, then
 * refreshes the task fragment. onDenied shows a dialog that back presses and outside taps cannot
 * dismiss, so the user either opens the app settings screen or the activity finishes.
 */
package app.listener

import androidx.appcompat.app.AlertDialog
import app.storage.DeviceInfo
import app.storage.LogUtils
import app.storage.PermissionHelper
import com.eltetra.duowanenvelope.view.MainActivity

/**
 * MainActivity 的权限回调监听
 */
class MainPermissionCallback(private val activity: MainActivity) : PermissionHelper.PermissionListener {
    override fun onDeniedPermissions(permissions: Array<String>) {
        MainActivity.requestPermissions(activity)
    }

    override fun onGranted() {
        LogUtils.logInfo("权限获取完毕")
        val imei1 = DeviceInfo.getFirstImei(activity.applicationContext)
        LogUtils.logInfo("imei-1:$imei1")
        val imei2 = DeviceInfo.getSecondImei(activity.applicationContext)
        LogUtils.logInfo("imei-2:$imei2")
        MainActivity.refreshTaskFragmentStatic(activity)
    }

    override fun onDenied() {
        LogUtils.logInfo("需要再获取权限")
        AlertDialog.Builder(activity)
            .setTitle("权限不足")
            .setMessage("零钱试玩需要“文件存储”和“获取手机信息/识别码“权限才能正常使用")
            .setCancelable(false)
            .setPositiveButton("去开启") { dialog, _ ->
                dialog?.cancel()
                PermissionHelper.openAppSettings(activity)
            }
            .setNegativeButton("取消") { _, _ -> activity.finish() }
            .show()
    }
}
