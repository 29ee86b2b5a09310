/*
 * Handles the outcome of ChangeMessageActivity's permission request. onDeniedPermissions asks
 * again through ChangeMessageActivity.requestPermission with no dialog, and onGranted opens the
 * system image picker. onDenied shows a cancellable dialog whose positive button opens the app
 * settings screen, while its negative button only closes the dialog.
 */
package app.listener

import android.content.DialogInterface
import android.content.Intent
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog
import app.storage.LogUtils
import app.storage.PermissionHelper
import com.eltetra.duowanenvelope.view.ChangeMessageActivity

/**
 * ChangeMessageActivity 的权限回调监听
 */
class ChangeMessagePermissionCallback(private val activity: ChangeMessageActivity) : PermissionHelper.PermissionListener {
    override fun onDeniedPermissions(permissions: Array<String>) {
        ChangeMessageActivity.requestPermission(activity)
    }

    override fun onGranted() {
        LogUtils.logInfo("权限获取完毕")
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // The picked image is delivered to the activity's onActivityResult under
        // REQUEST_PICK_IMAGE, so the activity has to match on that same code.
        activity.startActivityForResult(intent, activity.REQUEST_PICK_IMAGE)
    }

    override fun onDenied() {
        LogUtils.logInfo("需要再获取权限")
        AlertDialog.Builder(activity)
            .setTitle("权限不足")
            .setMessage("零钱试玩需要“文件存储”权限才能正常使用")
            .setPositiveButton("去开启") { dialog, _ ->
                dialog?.cancel()
                PermissionHelper.openAppSettings(activity)
            }
            .setNegativeButton("取消",CancelDialogListener)
            .show()
    }


    /**
     * 取消操作
     */
    private object CancelDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.cancel()
        }
    }
}
