package app.core.main.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import app.storage.StorageUtils
import java.io.File

/** Saves pictures into the phone's album (DCIM/Camera, else DCIM) and has the media scanner index them. */
object AlbumSaver {
    @JvmStatic
    fun albumDirectory(): File {
        val camera = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
        return if (camera.exists()) camera else Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
    }

    @JvmStatic
    fun saveToAlbum(context: Context, bitmap: Bitmap, dir: File, name: String): Boolean {
        val file = try {
            StorageUtils.saveBitmap(bitmap, dir, name)
        } catch (e: java.io.IOException) {
            null
        } ?: return false
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
        return true
    }
}
