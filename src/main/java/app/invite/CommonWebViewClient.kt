/*
 * Ties a WebView's page events back to the WebFragment that owns it. A page start clears the
 * fragment's hasLoadError flag. A page finish sets the state view to -1 unless an error was
 * flagged. Main-frame errors call notifyStop. Every link the page tries to follow opens in a new
 * CommonWebActivity under the fragment's title instead of loading in place.
 */
package app.invite

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.os.Build
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import com.eltetra.duowanenvelope.view.CommonWebActivity
import kotlinx.android.synthetic.main.fragment_web.mStateView

class CommonWebViewClient(private val fragment: WebFragment) : WebViewClient() {
    /**
     * 页面加载结束后会调用
     */
    public override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // isAdded keeps these callbacks from touching the fragment's views once it is no longer
        // attached to an activity.
        if (fragment.isAdded) {
            if (!fragment.hasLoadError) {
                fragment.mStateView.state = -1
            }
        }
    }

    public override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (fragment.isAdded) {
            fragment.hasLoadError = false
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        val errorCode = error!!.errorCode
        val errorDesc = error.description
        // Only a failure of the main document stops the fragment; failed subresources such as
        // images are ignored.
        if (request?.isForMainFrame == true) {
            fragment.notifyStop()
        }
    }

    //所有链接都交给 CommonWebActivity 打开
    public override fun shouldOverrideUrlLoading(view: WebView?, urlS: String?): Boolean {
        if (urlS == null) return true
        CommonWebActivity.start(fragment.context, fragment.title, urlS)
        // Returning true stops the WebView from loading the URL itself; a null URL is swallowed
        // the same way.
        return true
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val urlS = request!!.url.toString()
        CommonWebActivity.start(fragment.context, fragment.title, urlS)
        return true
    }

    public override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        fragment.notifyStop()
    }
}
