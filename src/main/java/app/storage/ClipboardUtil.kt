/*
 * Puts plain text on the system clipboard under a fixed label, then vibrates for 20 ms. copyText
 * and copyToClipBoard are plain aliases of copyToClipboard.
 */
package app.storage

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Vibrator
import com.eltetra.duowanenvelope.DuowanApp

class ClipboardUtil {

    companion object {

        fun copyToClipboard(content: String) {
            val clipboardManager =
                DuowanApp.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?

            val clip = ClipData.newPlainText("Label", content)
            // The !! throws if the clipboard service lookup returned null.
            clipboardManager!!.setPrimaryClip(clip)

            val vibrator = DuowanApp.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(20)
        }

        fun copyText(content: String) = copyToClipboard(content)

        fun copyToClipBoard(content: String) = copyToClipboard(content)

    }
}
