/*
 * Retry action for the web page's error state: it shows the loading view again and reloads the
 * current WebView page.
 */
package app.invite

import app.ui.retry.RetryListener as RetryCallback
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.customView.stateView.StateView

class RetryListener(private val fragment: WebFragment) : RetryCallback {

    override fun onClickRetry() {
        fragment.requireView().findViewById<StateView>(R.id.mStateView).showLoading()
        fragment.webView.reload()
    }
}
