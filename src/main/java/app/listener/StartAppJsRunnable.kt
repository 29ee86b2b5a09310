/*
 * Runnable that calls the page's startDownApp JavaScript function in the game activity's WebView
 * when it runs.
 */
package app.listener

import android.webkit.WebView
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.GameWebActivity

class StartAppJsRunnable(private val activity: GameWebActivity) : Runnable {

    override fun run() {
        activity.findViewById<WebView>(R.id.webView).loadUrl("javascript:startDownApp()")
    }
}
