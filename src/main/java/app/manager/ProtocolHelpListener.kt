/*
 * When the view is ready, opens ProtocolActivity with a fixed help title and URL. It uses the
 * constructor's context rather than the one passed to the callback.
 */
package app.manager

import android.content.Context
import android.view.View
import app.auth.callback.ViewReadyCallback
import com.eltetra.duowanenvelope.view.ProtocolActivity

class ProtocolHelpListener(private val context: Context) : ViewReadyCallback {
    override fun onViewReady(context: Context, wifiView: View) {
        val title = "解决办法"
        val url = "http://help.example/"
        ProtocolActivity.start(this.context, title, url)
    }
}
