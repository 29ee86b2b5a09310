/*
 * Handles the camera and storage permission request from a BaseWebViewActivity's image picker. On
 * grant it launches the system camera, writing to a new file under photoDir. On denial it offers
 * the app settings page. For onDeniedPermissions it requests the same permission set again through
 * a fresh callback for the same activity.
 */
package app.listener

import android.content.DialogInterface
import android.content.Intent
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog
import app.storage.LogUtils
import app.storage.PermissionHelper
import app.storage.StorageUtils
import com.eltetra.duowanenvelope.view.BaseWebViewActivity
import java.io.File

/**
 * 拍照权限回调
 */
class CaptureImagePermissionCallback(private val activity: BaseWebViewActivity) : PermissionHelper.PermissionListener {

    override fun onGranted() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The name is the current time in milliseconds plus ".png" and is stored on the activity,
        // since the camera writes to that exact file and nothing here returns the path.
        activity.photoFileName = "${System.currentTimeMillis()}.png"
        val img = File(activity.photoDir)
        // photoDir is created first when missing, because EXTRA_OUTPUT points at a file inside it.
        if (!img.exists()) {
            img.mkdirs()
        }
        val file = File(activity.photoDir, activity.photoFileName)
        // The target is passed as a Uri built by StorageUtils.getFileUri rather than as a raw
        // path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, StorageUtils.getFileUri(activity, file))
        activity.startActivityForResult(intent, activity.captureRequestCode)
    }

    override fun onDenied() {
        AlertDialog.Builder(activity).setTitle("权限不足")
                .setMessage("拍摄功能需要“拍照”权限，请开启")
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
        // This is the same request and callback type that ImagePickerChoiceListener starts for its
        // camera choice.
        PermissionHelper.requestPermissions(activity,
                PermissionHelper.cameraStoragePermissions, CaptureImagePermissionCallback(activity))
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
