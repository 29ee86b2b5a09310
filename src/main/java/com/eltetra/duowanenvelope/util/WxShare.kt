package com.eltetra.duowanenvelope.util

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/**
 * Helpers for what the app hands to WeChat's OpenSDK.
 */
object WxShare {
    /**
     * The bitmap as PNG bytes (a share's thumbData); needRecycle recycles the bitmap afterwards.
     */
    @JvmStatic
    fun bitmapToBytes(bitmap: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bitmap.recycle()
        }
        return output.toByteArray()
    }
}
