/*
 * Hosts a bridge-enabled WebView that loads a bundled test page from the app's assets and answers
 * JavaScript bridge calls by name. initialize wires the retry and network buttons, hands the view
 * to initWebView, loads the page and registers the handlers. Most handlers reply with fixed JSON
 * or text; H-9-1 parses push-setting JSON and writes a calendar reminder once calendar permissions
 * are granted. setWebViewClient installs a client that sends GET requests through the activity's
 * interceptor, clears the error state when a page starts, reports full progress when it finishes
 * and calls handleError on disconnects. updateProgress and updateError show or hide the progress
 * bar and the error panel.
 */
package com.eltetra.activities_lib

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.RequiresApi
import app.common.util.format.TimeFormatter
import app.storage.JsonParser
import app.storage.LogUtils
import app.storage.PermissionHelper
import app.util.AppUtils
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.eltetra.activities_lib.bean.PushSettingBean
import com.eltetra.activities_lib.manager.CalendarManager
import com.eltetra.commonlib.widget.Toolbar
import me.jessyan.autosize.internal.CancelAdapt
import external.launch.intent.action.helper.Navigator

/**
 * Implements CancelAdapt, the AndroidAutoSize marker that turns off its screen-size adaptation for
 * this activity.
 */
class JsTestActivity : BaseWebViewActivity(), CancelAdapt {

    companion object {
        const val KEY_URL = "key_url"
        /**
         * Starts the activity with no extras; the page it shows is fixed in initialize.
         */
        fun start(context: Context) {
            val intent = Intent(context, JsTestActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_js_bridge
    }

    override fun initialize() {
        setStatusBarLightMode(this)
        // The toolbar is hidden while the view is set up and shown again right after loadUrl, so
        // it ends visible.
        findViewById<Toolbar>(R.id.mToolbar).setVisibility(View.GONE)
        findViewById<TextView>(R.id.tvCheckNetwork)
            .setOnClickListener {
                Navigator.openNetworkSettings(this)
            }
        findViewById<TextView>(R.id.tvRefresh)
            .setOnClickListener {
                tryRefresh()
            }
        // 加载
        initWebView(findViewById<BridgeWebView>(R.id.webView))
        // The asset page is loaded only after initWebView has been handed the view.
        mWebView.loadUrl("file:///android_asset/test.html")
        findViewById<Toolbar>(R.id.mToolbar).setVisibility(View.VISIBLE)
        // The reply ignores the incoming data and is always the same JSON with c "0" and a "1".
        findViewById<BridgeWebView>(R.id.webView).registerHandler(
            "request",
            RequestHandler
        )
        findViewById<BridgeWebView>(R.id.webView).registerHandler(
            "H-9-0",
            AckHandler
        )
        findViewById<BridgeWebView>(R.id.webView).registerHandler(
            "H-9-1",
            object : BridgeHandler {
                override fun handler(data: String?, function: CallBackFunction?) {
                    LogUtils.logInfo("registerHandler  H-9-1 data= $data")
                    // If parsing yields null or the bean's data is null, nothing is called back,
                    // so the page's callback never fires.
                    val settingBean = JsonParser<PushSettingBean>().fromJson(data, PushSettingBean::class.java)
                    settingBean?.data?.let { info ->
                        addClockToCalendar(function!!, info)
                    }
                }
            })
        // Ignores the data and closes the screen through onBackPressed without answering the page.
        findViewById<BridgeWebView>(R.id.webView).registerHandler(
            "H-9-2",
            object : BridgeHandler {
                override fun handler(data: String?, function: CallBackFunction?) {
                    LogUtils.logInfo("registerHandler  H-9-2 data= $data")
                    onBackPressed()
                }
            })
        findViewById<BridgeWebView>(R.id.webView).registerHandler("submitFromWeb",SubmitHandler)
        findViewById<BridgeWebView>(R.id.webView).registerHandler("functionInJs", FunctionHandler)
    }

    /**
     * Handlers are singleton objects with no state, so every activity instance shares them.
     */
    object RequestHandler : BridgeHandler {
        override fun handler(data: String?, function: CallBackFunction?) {
            LogUtils.logInfo("registerHandler H-9-0  data= $data")
            function?.onCallBack("{\"c\":\"0\",\"a\":\"1\"}")
        }
    }
    object AckHandler : BridgeHandler {
        override fun handler(data: String?, function: CallBackFunction?) {
            LogUtils.logInfo("registerHandler H-9-0  data= $data")
            function?.onCallBack("{\"a\":\"1\"}")
        }
    }
    /**
     * 受到H5的请求准备响应
     */
    object SubmitHandler : BridgeHandler {
        /**
         * The callback is declared non-null here, so it is called directly instead of through a
         * safe call.
         */
        override fun handler(data: String?, function: CallBackFunction) {
            LogUtils.logInfo("registerHandler  H-9-2 data= $data")
            function.onCallBack("submitFromWeb exe, response data 中文 from Java")
        }
    }

    /**
     * JS调用Java
     */
    object FunctionHandler : BridgeHandler {
        override fun handler(data: String?, function: CallBackFunction) {
            LogUtils.logInfo("registerHandler  H-9-2 data= $data")
            // Echoes the received data in a toast before sending a fixed text reply.
            AppUtils.showToast("接收到  $data")
            function.onCallBack("functionInJs  form java")
        }

    }

    /**
     * 添加到日历
     */
    fun addClockToCalendar(callback: CallBackFunction, settingInfo: PushSettingBean.SettingInfo) {
        // Both read and write calendar permission are requested together, and the reminder is
        // inserted only from onGranted.
        val permissions = arrayOf(
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_CALENDAR
        )
        PermissionHelper.requestPermissions(
            this,
            permissions, object : PermissionHelper.PermissionListener {
                override fun onGranted() {
                    LogUtils.logInfo("权限获取完毕")
                    // The parsed time is multiplied by 1000 before use; an unparsable time that
                    // gives 0 becomes 0 × 1000 = 0 and takes the failure branch.
                    val createTime = TimeFormatter.parseTime(settingInfo.time, "yyyy-MM-dd HH:mm:ss") * 1000
                    if (createTime > 0) {
                        val insertClock = CalendarManager.insertClock(
                            this@JsTestActivity,
                            settingInfo.title,
                            settingInfo.content,
                            createTime
                        )
                        LogUtils.logInfo("设置结果$insertClock")
                        // insertClock's result is placed unquoted, so the reply is valid JSON only
                        // when its string form is a JSON literal such as true or a number.
                        callback.onCallBack("{\"c\":0,\"d\":$insertClock}")
                    } else {
                        AppUtils.showToast("设置失败")
                        callback.onCallBack("{\"d\":false}")
                    }
                }

                override fun onDenied() {
                    // Asks again through the same method, so each denial starts a new request and
                    // the page gets no reply until permission is granted.
                    addClockToCalendar(callback, settingInfo)
                }

                override fun onDeniedPermissions(permissions: Array<String>) {
                    // Only logs; the page's callback is left unanswered in this path.
                    LogUtils.logInfo("需要再获取权限")
                }
            })
    }

    override fun setWebViewClient(mWebView: WebView) {
        // The client is set on the layout's webView, found by id rather than through the
        // parameter, and is built around that same view.
        findViewById<BridgeWebView>(R.id.webView).webViewClient =
            object : BridgeWebViewClient(this@JsTestActivity.findViewById<BridgeWebView>(R.id.webView)) {

                override fun shouldInterceptRequest(
                    view: WebView?,
                    request: WebResourceRequest?
                ): WebResourceResponse? {
                    request?.let {
                        // Only GET requests are offered to the activity's interceptor; other
                        // methods and null interceptor results fall back to the default handling.
                        if ("GET".equals(request.method, true)) {
                            val url = request.getUrl().toString()
                            val webResourceResponse =
                                this@JsTestActivity.shouldInterceptRequest(view, url)
                            if (webResourceResponse != null) {
                                return webResourceResponse
                            }
                        }
                    }
                    return super.shouldInterceptRequest(view, request)
                }

                override fun shouldInterceptRequest(
                    view: WebView?,
                    url: String?
                ): WebResourceResponse? {
                    // Whether or not the url is empty, the final result comes from the activity's
                    // shouldInterceptRequest; a non-empty url is offered to it once before that
                    // call as well.
                    if (!TextUtils.isEmpty(url)) {
                        var webResourceResponse: WebResourceResponse? =
                            this@JsTestActivity.shouldInterceptRequest(view, url)
                        if (webResourceResponse != null) {
                            return webResourceResponse
                        }
                    }
                    return this@JsTestActivity.shouldInterceptRequest(view, url)
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // Skips the state reset once the activity is destroyed, so no views are
                    // touched after teardown.
                    if (!isDestroyed) {
                        setLoadError(false)
                    }
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // Reports full progress when the page finishes; in updateProgress any value
                    // above 99 hides the bar and the error panel.
                    handleProgress(100)
                    LogUtils.logInfo("onPageFinished   url = $url")
                }

                /** 6.0以上 **/
                @RequiresApi(Build.VERSION_CODES.M)
                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    // Takes the disconnect path when the description matches or the request is for
                    // the main frame, so any main-frame failure shows the disconnect message; a
                    // null request throws only when the description does not match.
                    if (TextUtils.equals(
                            "net::ERR_INTERNET_DISCONNECTED",
                            error?.description
                        )
                        || (request ?: throw NullPointerException()).isForMainFrame
                    ) {
                        handleError("net::ERR_INTERNET_DISCONNECTED")
                    }
                }

                // Only delegates to the bridge client's own URL handling.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    return super.shouldOverrideUrlLoading(view, url)
                }

                override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    // This older callback has no request, so it reacts only to the exact
                    // disconnect description.
                    if (TextUtils.equals(
                            "net::ERR_INTERNET_DISCONNECTED",
                            description
                        )
                    ) {
                        handleError("net::ERR_INTERNET_DISCONNECTED")
                    }
                }
            }
    }

    override fun updateProgress(progress: Int) {
        // 0 to 99 shows the bar at that value, so 42 shows it at 42; 100 or more hides both the
        // bar and the error panel.
        if (progress <= 99) {
            findViewById<ProgressBar>(R.id.mProgressBar).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.mProgressBar).progress = progress
        } else {
            findViewById<LinearLayout>(R.id.llError).visibility = View.GONE
            findViewById<ProgressBar>(R.id.mProgressBar).visibility = View.GONE
        }
    }

    /**
     * Hides the bar and shows the error panel; an empty error gives the generic hint, and
     * otherwise the reason is put into the hint text.
     */
    override fun updateError(error: String) {
        findViewById<ProgressBar>(R.id.mProgressBar).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llError).visibility = View.VISIBLE
        if (!TextUtils.isEmpty(error)) {
            findViewById<TextView>(R.id.tvErrorHint).text =
                "加载失败，原因：$error \n\n请检查网络或点击重试"
        } else {
            findViewById<TextView>(R.id.tvErrorHint).text = "加载失败，请检查网络或点击重试"
        }
    }
}
