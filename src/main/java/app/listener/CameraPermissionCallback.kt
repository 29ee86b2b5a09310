/*
 * Handles the camera permission request for SecurityAuthActivity. On grant it opens CameraActivity
 * with the caller's request code. On denial it explains the need and offers the app settings page.
 * In the onDeniedPermissions case it hands back to SecurityAuthActivity.openCamera with the same
 * code, so the eventual result still matches requestCode.
 */
package app.listener

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.manager.StatManager
import app.storage.LogUtils
import app.storage.PermissionHelper
import com.eltetra.duowanenvelope.view.CameraActivity
import com.eltetra.duowanenvelope.view.SecurityAuthActivity

/**
 * 拍照权限回调
 */
class CameraPermissionCallback(private val activity: SecurityAuthActivity,
                               private val requestCode: Int) : PermissionHelper.PermissionListener {

    override fun onGranted() {
        LogUtils.logInfo("权限获取完毕")
        try {
            // Starting the camera page is wrapped so that a throw is printed and reported through
            // StatManager instead of escaping the permission callback.
            CameraActivity.start(activity, requestCode)
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
            StatManager.getInstance().reportError(e)
        }
    }

    override fun onDenied() {
        // The dialog is not cancelable, so it closes only through one of its two buttons.
        AlertDialog.Builder(activity).setTitle("权限不足")
                .setMessage("拍照功能需要“相机拍摄”权限，请开启")
                .setCancelable(false)
                .setPositiveButton("去开启") { di, _ ->
                    di?.cancel()
                    PermissionHelper.openAppSettings(activity)
                }
                .setNegativeButton("取消", CancelClickListener)
                .show()
        LogUtils.logInfo("需要再获取权限")
    }

    override fun onDeniedPermissions(permissions: Array<String>) {
        SecurityAuthActivity.openCamera(activity, requestCode)
    }

    /**
     * 取消点击事件
     */
    private object CancelClickListener : DialogInterface.OnClickListener {
        /**
         * One shared object is enough because it holds no state and only cancels whichever dialog
         * it is attached to.
         */
        override fun onClick(di: DialogInterface?, i: Int) {
            di?.cancel()
        }
    }
}
