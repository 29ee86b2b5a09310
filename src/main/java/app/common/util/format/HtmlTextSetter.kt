package app.common.util.format

import android.os.Build
import android.text.Html
import android.widget.TextView

/**
 * Shows server text that carries simple HTML (font colours, line breaks) in a TextView.
 */
object HtmlTextSetter {

    @JvmStatic
    fun setHtmlText(textView: TextView, html: String?) {
        val source = html ?: ""
        textView.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(source, Html.FROM_HTML_MODE_COMPACT)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(source)
        }
    }

    @JvmStatic
    fun setTextByHTML(textView: TextView, html: String?) = setHtmlText(textView, html)
}
