/*
 * Handles the storage permission result before a Gaoe task image upload. A grant opens the gallery
 * picker with requestCode. A denial shows an alert whose positive button opens the app settings.
 * The onDeniedPermissions callback either shows the timeout dialog or requests the permissions
 * again with a fresh callback.
 */
package app.listener

import android.content.DialogInterface
import android.content.Intent
import android.provider.MediaStore
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import app.storage.LogUtils
import app.storage.PermissionHelper
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.GaoeActivity

class GaoePermissionCallback(private val activity: GaoeActivity, private val requestCode: Int) : PermissionHelper.PermissionListener {
    override fun onDeniedPermissions(permissions: Array<String>) {
        activity.apply {
            if (timedOut) {
                showTimeoutDialog()
            } else {
                // While the task has not timed out, this asks again with a new callback that
                // carries the same requestCode, so the later pick result keeps its code.
                PermissionHelper.requestPermissions(
                    this,
                    PermissionHelper.storagePermissions,
                    GaoePermissionCallback(activity, requestCode),
                )
            }
        }
    }

    override fun onGranted() {
        // Blocks focus on the task layout's children before leaving for the picker.
        activity.findViewById<LinearLayout>(R.id.llTask).descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        LogUtils.logInfo("权限获取完毕")
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        activity.startActivityForResult(intent, requestCode)
    }

    override fun onDenied() {
        LogUtils.logInfo("需要再获取权限")
        AlertDialog.Builder(activity)
            .setTitle("权限不足")
            .setMessage("零钱试玩需要“文件存储”权限才能进行上传操作")
            .setPositiveButton(
                "去开启",
            ) { di, _ ->
                di?.cancel()
                PermissionHelper.openAppSettings(activity)
            }
            .setNegativeButton("取消", GaoeCancelClickListener)
            .show()
    }

    /**
     * Shared stateless handler for the negative button that only cancels the dialog.
     */
    object GaoeCancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, i: Int) {
            di?.cancel()
        }
    }
}
