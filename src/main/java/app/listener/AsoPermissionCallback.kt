/*
 * Handles the result of a permission request made before an ASO task image upload. A grant opens
 * the gallery picker. A denial shows a hint dialog that can open the app settings. The
 * onDeniedPermissions callback restarts the task step with the same requestCode.
 */
package app.listener

import android.content.Intent
import android.provider.MediaStore
import app.storage.LogUtils
import app.storage.PermissionHelper
import app.ui.dialog.CommonHintDialog
import com.eltetra.duowanenvelope.view.AsoTaskActivity

class AsoPermissionCallback(private val activity: AsoTaskActivity, private val requestCode: Int) : PermissionHelper.PermissionListener {
    override fun onDeniedPermissions(permissions: Array<String>) {
        AsoTaskActivity.startTaskStep(activity, requestCode)
    }

    override fun onGranted() {
        LogUtils.logInfo("权限获取完毕")
        // Chooses the result code for the picker: 0 gives requestCodeFirstPic, 1 gives
        // requestCodeSecondPic, and any other value falls back to requestCodeFirstPic.
        val requestCodeDestine = when (requestCode) {
            0 -> {
                activity.requestCodeFirstPic
            }
            1 -> {
                activity.requestCodeSecondPic
            }
            else -> {
                activity.requestCodeFirstPic
            }
        }
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        activity.startActivityForResult(intent, requestCodeDestine)
    }

    override fun onDenied() {
        LogUtils.logInfo("需要再获取权限")
        CommonHintDialog().apply {
            this.title = "权限申请提示"
            this.content = "上传图片需要文件读取权限，请开启"
            this.negativeText = "取消"
            this.positiveText = "去开启"
            // Only the positive button acts; the negative button does nothing further here.
            setResultListener { dialog, isOk ->
                if (isOk) {
                    PermissionHelper.openAppSettings(activity)
                }
            }
        }.show(activity.supportFragmentManager)
    }
}
