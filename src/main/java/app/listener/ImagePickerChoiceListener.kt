/*
 * Dispatches the picker dialog choice for a BaseWebViewActivity. Index 0 starts the camera
 * permission flow handled by CaptureImagePermissionCallback, index 1 opens the system gallery, and
 * any other index does nothing.
 */
package app.listener

import android.content.DialogInterface
import android.content.Intent
import android.provider.MediaStore
import app.storage.PermissionHelper
import app.storage.StorageUtils
import com.eltetra.duowanenvelope.view.BaseWebViewActivity

/**
 * 图片选择器点击事件
 */
class ImagePickerChoiceListener(private val activity: BaseWebViewActivity) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, dialogIndex: Int) {
        when (dialogIndex) {
            0 -> {
                // 拍照
                PermissionHelper.requestPermissions(activity,
                        PermissionHelper.cameraStoragePermissions, CaptureImagePermissionCallback(activity))
            }

            1 -> {
                val code = activity.pickRequestCode
                // Without storage permission, the pending photoFile is cleared and the gallery is
                // not opened.
                if (!StorageUtils.hasStoragePermission(activity)) {
                    activity.photoFile = null
                    return
                }

                val intent = Intent()
                // 开启Pictures画面Type设定为image
                intent.type = "image/*"
                // 使用Intent.ACTION_PICK这个Action
                intent.action = Intent.ACTION_PICK

                // The picker reads external image media, and its result returns under the
                // pickRequestCode read above.
                intent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

                activity.startActivityForResult(intent, code)
            }
        }
    }
}
