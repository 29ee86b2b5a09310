package app.core.main.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.net.URL

/** Loads a picture from its URL (call it off the main thread); null when it can't be read. */
object BitmapDecoder {
    @JvmStatic
    fun decode(url: String): Bitmap? = try {
        URL(url).openStream().use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        null
    }
}
