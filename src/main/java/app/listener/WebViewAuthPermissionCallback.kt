/*
 * Handles the camera permission request for the third-party real-name verification page. On grant
 * it loads the URL carried by the activity's intent. On denial it offers the app settings page in
 * a dialog that cannot be cancelled. For onDeniedPermissions it hands back to
 * WebViewAuthActivity.requestCameraPermission.
 */
package app.listener

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.storage.LogUtils
import app.storage.PermissionHelper
import com.eltetra.duowanenvelope.view.WebViewAuthActivity

/**
 * 第三方实名认证权限回调
 */
class WebViewAuthPermissionCallback(private val activity: WebViewAuthActivity) : PermissionHelper.PermissionListener {
    override fun onGranted() {
        LogUtils.logInfo("权限获取完毕")
        // The URL load is reached only through this granted branch of the callback.
        WebViewAuthActivity.loadUrlFromIntent(activity)
    }

    override fun onDenied() {
        AlertDialog.Builder(activity).setTitle("权限不足")
                .setMessage("认证功能需要录像权限，请开启")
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
        WebViewAuthActivity.requestCameraPermission(activity)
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
