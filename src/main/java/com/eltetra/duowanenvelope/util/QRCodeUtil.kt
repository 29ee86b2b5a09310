package com.eltetra.duowanenvelope.util

import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

/** QR codes of links (EarnActivity's share link), black on white, as app.invite.InviteFragment draws its own. */
object QRCodeUtil {
    /** Null for an empty text, a negative size or a text that cannot be encoded. */
    @JvmStatic
    fun createQRCodeBitmap(content: String?, width: Int, height: Int): Bitmap? {
        if (TextUtils.isEmpty(content) || width < 0 || height < 0) {
            return null
        }
        return try {
            val hints = HashMap<EncodeHintType, Any>()
            hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
            hints[EncodeHintType.MARGIN] = "2"
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
            val pixels = IntArray(width * height)
            for (j in 0 until height) {
                for (i in 0 until width) {
                    pixels[j * width + i] = if (matrix.get(i, j)) Color.BLACK else Color.WHITE
                }
            }
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
                setPixels(pixels, 0, width, 0, 0, width, height)
            }
        } catch (e: WriterException) {
            null
        }
    }
}
