package app.invite

import android.content.Intent
import android.net.Uri
import android.webkit.DownloadListener

/**
 * Hands a download started in the web tab to an external app (ACTION_VIEW on the URL); an
 * exception, such as no app handling the URL, is only printed.
 */
class WebDownloadListener(private val fragment: WebFragment) : DownloadListener {
    override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            fragment.startActivity(intent)
        } catch (e: Exception) {
            (e as java.lang.Throwable).printStackTrace()
        }
    }
}
