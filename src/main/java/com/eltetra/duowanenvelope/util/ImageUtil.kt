/*
 * Saves a bitmap into the system image gallery, has the media scanner scan its file and opens a
 * picker on the new image. saveToSystemMedia inserts the image, resolves the content URI to a file
 * path, then connects a MediaScannerConnection with this object as client. onMediaScannerConnected
 * scans that path and onScanCompleted disconnects. msc and filePath are set before connect and
 * read in the callbacks, so a second save on the same instance overwrites the first one's state.
 */
package com.eltetra.duowanenvelope.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.provider.MediaStore

class ImageUtil : MediaScannerConnection.MediaScannerConnectionClient {

    var msc: MediaScannerConnection? = null
    var filePath: String? = null
    companion object {
        fun isImageFile(imgFile:String):Boolean{
            // Case-insensitive suffix check: "A.JPG" gives true, "a.gif" false.
            return imgFile.endsWith(".png",true) || imgFile.endsWith(".jpeg",true)|| imgFile.endsWith(".jpg",true)
        }
    }
    override fun onMediaScannerConnected() {
        // With no file path there is nothing to scan, so the connection is closed at once.
        if (filePath != null && filePath != "") {
            msc!!.scanFile(filePath, "image/jpeg")
        } else {
            msc!!.disconnect()
        }
    }

    override fun onScanCompleted(path: String?, uri: Uri?) {
        if (msc != null) {
            msc!!.disconnect()
        }

    }


    fun saveToSystemMedia(context: Context, bitmap: Bitmap, title: String, description: String): Boolean {

        val url = MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, title, description)
                ?: return false
        val u = Uri.parse(url)
        filePath = getFilePathByContentResolver(context, u)
        msc = MediaScannerConnection(context, this)
        msc!!.connect()
        // Opens a picker on the saved image; true is returned once the intent is started, without
        // waiting for the scan to finish.
        val intent = Intent(Intent.ACTION_PICK, u)
        intent.setDataAndType(u, "image/*")
        context.startActivity(intent)
        return true
    }

    fun getFilePathByContentResolver(context: Context, uri: Uri?): String? {
        if (null == uri) {
            return null
        }
        val c = context.contentResolver.query(uri, null, null, null, null)
        var filePath: String? = null
        if (null == c) {
            // A null cursor is thrown as an error, unlike a null uri, which just yields null.
            throw IllegalArgumentException(
                    "Query on " + uri + " returns null result.")
        }
        try {
            // The path is read only when exactly one row matches, so zero or several rows give
            // null. getColumnIndexOrThrow throws if the DATA column is absent, and the finally
            // block still closes the cursor.
            if (c.count == 1 && c.moveToFirst()) {
                filePath = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            }
        } finally {
            c.close()
        }
        return filePath
    }
}
