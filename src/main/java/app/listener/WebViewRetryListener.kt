/*
 * Retries a failed web page load by showing the loading state and then reloading the WebView.
 */
package app.listener

import com.eltetra.duowanenvelope.view.BaseWebViewActivity
import app.ui.retry.RetryListener

/**
 * 加载页面失败 重试
 */
class WebViewRetryListener(private val activity: BaseWebViewActivity): RetryListener {

    override fun onClickRetry() {
        // stateView may be null, in which case only the reload runs.
        activity.stateView?.showLoading()
        activity.webView.reload()
    }
}
