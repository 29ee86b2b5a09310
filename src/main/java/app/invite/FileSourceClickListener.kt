/*
 * Handles the pick in the web file-source dialog. Item 0 starts the camera, which writes a new PNG
 * under the fragment's image directory. Item 1 opens the image gallery. Both results come back to
 * WebFragment.onActivityResult under the fragment's request codes.
 */
package app.invite

import android.content.DialogInterface
import android.content.Intent
import android.provider.MediaStore
import app.storage.StorageUtils
import java.io.File

class FileSourceClickListener(private val fragment: WebFragment) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (which) {
            0 -> {
                val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // The timestamp name is stored on the fragment so that onActivityResult can
                // rebuild the same path after the camera returns.
                fragment.photoFileName = System.currentTimeMillis().toString() + ".png"
                val path = File(fragment.imageDir)
                if (!path.exists()) {
                    path.mkdirs()
                }
                val file = File(fragment.imageDir, fragment.photoFileName)
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        StorageUtils.getUriForFile(fragment.requireContext(), file))
                fragment.startActivityForResult(captureIntent, fragment.takePhotoRequestCode)
            }
            1 -> {
                val requestCode = fragment.pickImageRequestCode
                if (!StorageUtils.hasStoragePermission(fragment.requireContext())) {
                    // Without storage permission, the page's file chooser is answered at once with
                    // no file.
                    fragment.deliverFileResult(null)
                } else {
                    val pickIntent = Intent()
                    pickIntent.type = "image/*"
                    pickIntent.action = Intent.ACTION_PICK
                    pickIntent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    fragment.startActivityForResult(pickIntent, requestCode)
                }
            }
        }
    }
}
