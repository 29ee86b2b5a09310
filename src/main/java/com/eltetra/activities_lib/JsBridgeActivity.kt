/*
 * Hosts an H5 page in a bridge WebView and answers the page's named bridge calls for the browser,
 * back navigation, calendar reminders and video playback. The page address comes from the intent
 * extra set by start. initialize loads the address and registers the handlers. Video requests go
 * out as an event-bus message, and the reply event is relayed to the page through the stored
 * callback. The WebView client drives the progress bar and error panel through updateProgress and
 * updateError.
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
import android.widget.TextView

import androidx.annotation.RequiresApi

import com.github.lzyzsd.jsbridge.BridgeWebView
import com.eltetra.activities_lib.bean.JsReturnBean
import com.eltetra.activities_lib.bean.JumpBrowseBean
import com.eltetra.activities_lib.bean.PushSettingBean
import com.eltetra.activities_lib.bean.VideoCallbackBean
import com.eltetra.activities_lib.manager.CalendarManager
import com.eltetra.commonlib.eventbus.DuowanEvent

import com.github.lzyzsd.jsbridge.CallBackFunction as JsCallback
import com.github.lzyzsd.jsbridge.BridgeWebViewClient as JsWebViewClient
import shared.common.core.event.MessageEvent
import app.common.util.format.TimeFormatter
import app.storage.JsonParser
import app.storage.LogUtils
import app.storage.PermissionHelper
import app.util.AppUtils

import kotlinx.android.synthetic.main.activity_js_bridge.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import app.manager.TaskManager
import external.launch.intent.action.helper.Navigator

/**
 * 通过JsBridge与H5页面交互的web页面
 */
class JsBridgeActivity : BaseWebViewActivity() {

    private val tag: String = JsBridgeActivity::class.java.simpleName

    //视频播放结果回调
    var videoCallback: JsCallback? = null

    companion object {

        const val KEY_URL = "key_url"

        /**
         * Puts the URL under KEY_URL, which initialize reads back; this is the entry point for
         * opening a page.
         */
        fun start(context: Context, url: String) {
            context.startActivity(Intent(context, JsBridgeActivity::class.java).apply {
                putExtra(KEY_URL, url)
            })
        }
    }

    override fun getLayoutId() = R.layout.activity_js_bridge

    fun getTAG(): String = tag

    /**
     * Registers on the event bus before the URL check, and onDestroy unregisters it. With an empty
     * or missing URL, a toast is shown, nothing loads and no bridge handler is registered.
     */
    override fun initialize() {
        DuowanEvent.eventBus.register(this)
        setStatusBarLightMode(this)
        mToolbar.visibility = View.GONE

        //重新检查网络
        findViewById<TextView>(R.id.tvCheckNetwork).setOnClickListener {
            Navigator.openNetworkSettings(this)
        }

        //重新刷新
        findViewById<TextView>(R.id.tvRefresh).setOnClickListener {
            tryRefresh()
        }
        // This view is found by the same id as the synthetic webView that the handlers and the
        // client use.
        val mWebView: BridgeWebView = findViewById(R.id.webView)
        initWebView(mWebView)

        val url = intent.getStringExtra(KEY_URL)
        if (TextUtils.isEmpty(url)) {
            AppUtils.showToast("打开失败，链接为空")
            return
        }
        LogUtils.logInfo("$tag url = $url")
        webView.loadUrl(url)

        //跳转
        registerJumpHandlers()

        //推送日历
        registerPushHandlers()

        //视频播放
        registerVideoHandler()
    }

    /**
     * Keeps only the latest callback, so a second H-4-10 call before a result arrives replaces the
     * first. The page is answered later, in onPlayTreasureVideoResultEvent.
     */
    fun registerVideoHandler() {
        webView.registerHandler("H-4-10") { data, function ->
            LogUtils.logInfo("$tag H-4-10  data= $data")
            val videoCallBack = JsonParser<VideoCallbackBean>().fromJson(data, VideoCallbackBean::class.java)
            videoCallback = function
            DuowanEvent.eventBus.post(MessageEvent("PlayTreasureVideoEvent"))
        }
    }

    /**
     * The H-0-1 handler never calls back to the page. If the JSON or its data part is missing, it
     * shows a failure toast instead of opening the browser. H-9-2 behaves like the system back
     * key.
     */
    fun registerJumpHandlers() {
        //打开浏览器
        webView.registerHandler("H-0-1") { data, function ->
            LogUtils.logInfo("$tag H-0-1  data= $data")
            val jumpBrowseBean = JsonParser<JumpBrowseBean>().fromJson(data, JumpBrowseBean::class.java)
            val jumpInfo = jumpBrowseBean?.data
            if (jumpInfo != null) {
                TaskManager.getInstance().openUrlInBrowser(this, jumpInfo.url)
            } else {
                AppUtils.showToast("打开失败！")
            }
        }

        //返回上一层
        webView.registerHandler("H-9-2") { data, function -> onBackPressed() }
    }

    fun registerPushHandlers() {

        // Always answers "1" and ignores the data it receives.
        webView.registerHandler("H-9-0") { data, function ->
            LogUtils.logInfo("$tag H-9-0  data= $data")
            function?.onCallBack(JsReturnBean("1").toJson())
        }

        //推送日历 设置日历提醒
        webView.registerHandler("H-9-1") { data, function ->
            LogUtils.logInfo("$tag  H-9-1 data= $data")
            // A missing data part answers false at once, without asking for calendar permissions.
            val pushSettingBean = JsonParser<PushSettingBean>().fromJson(data, PushSettingBean::class.java)
            val settingInfo = pushSettingBean?.data
            if (settingInfo != null) {
                requestCalendarClock(function, settingInfo)
            } else {
                function?.onCallBack(JsReturnBean(false).toJson())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        DuowanEvent.eventBus.unregister(this)
    }

    /**
     * Runs on the main thread so the bridge callback is invoked there. Only
     * "PlayTreasureVideoResultEvent" is handled. Its payload text must parse as an integer: for
     * example, 1 is sent back as JsReturnBean(1), while a non-numeric payload makes toInt throw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayTreasureVideoResultEvent(event: MessageEvent) {
        when (event.what) {
            "PlayTreasureVideoResultEvent" -> videoCallback?.onCallBack(JsReturnBean(event.any.toString().toInt()).toJson())
        }
    }

    /**
     * Asks for both calendar permissions and answers the page exactly once per grant or
     * denied-permissions round.
     */
    fun requestCalendarClock(back: JsCallback, setting: PushSettingBean.SettingInfo) {
        val permissions = arrayOf<String>(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
        PermissionHelper.requestPermissions(this, permissions, object : PermissionHelper.PermissionListener {
            override fun onGranted() {
                //权限获取完毕
                LogUtils.logInfo("权限获取完毕")
                // Parses the time with the "yyyy-MM-dd HH:mm:ss" pattern and scales it by 1000 for
                // insertClock. If the parse result is 0 or less, the reminder is not created, a
                // toast is shown and false is sent back.
                val timeStamp = TimeFormatter.parseTime(setting.time, "yyyy-MM-dd HH:mm:ss") * 1000
                if (timeStamp > 0) {
                    CalendarManager.insertClock(this@JsBridgeActivity, setting.title, setting.content, timeStamp).also {
                        LogUtils.logInfo("设置结果$it")
                        // Sends the insertClock result to the page as is.
                        back.onCallBack(JsReturnBean(it).toJson())
                    }
                } else {
                    AppUtils.showToast("设置失败")
                    back.onCallBack(JsReturnBean(false).toJson())
                }
            }

            // Starts another request with the same callback and setting, so the page gets no
            // answer until a later round grants the permissions or reports them denied.
            override fun onDenied() {
                //权限被拒绝
                requestCalendarClock(back, setting)
            }

            override fun onDeniedPermissions(permissions: Array<String>) {
                LogUtils.logInfo("需要再获取权限")
                back.onCallBack(JsReturnBean(false).toJson())
            }
        })
    }

    /**
     * Builds the client around the bridge view. The super calls keep the bridge client's own
     * handling alongside the progress and error updates added here.
     */
    override fun setWebViewClient(mWebView: WebView) {
        webView.webViewClient = object : JsWebViewClient(findViewById(R.id.webView)) {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // A finished page counts as 100 percent.
                handleProgress(100)
                LogUtils.logInfo("onPageFinished   url = $url")
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Clearing the error state is skipped once the activity is destroyed.
                if (!isDestroyed) {
                    setLoadError(false)
                }
            }

            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                // Only GET requests go to the activity's hook. Anything else, or a null hook
                // result, falls back to the bridge client's default.
                if (request != null && "GET".equals(request.method, ignoreCase = true)) {
                    val url = request.url.toString()
                    val response: WebResourceResponse? = this@JsBridgeActivity.shouldInterceptRequest(view, url)
                    if (response != null) {
                        return response
                    }
                }
                return super.shouldInterceptRequest(view, request)
            }


            // Both branches end in the activity's hook, so this overload never uses the bridge
            // client's default. When the first call returns null, the hook is called a second
            // time.
            override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                if (!TextUtils.isEmpty(url)) {
                    val response = this@JsBridgeActivity.shouldInterceptRequest(view, url)
                    if (response != null) {
                        return response
                    }
                }
                return this@JsBridgeActivity.shouldInterceptRequest(view, url)
            }

            // Shows the disconnected message for that error description or for any main-frame
            // failure. Errors in sub-resources with other descriptions are ignored. A null request
            // with a different description makes the !! throw.
            @RequiresApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                if (TextUtils.equals("net::ERR_INTERNET_DISCONNECTED", error?.description)) {
                    handleError("net::ERR_INTERNET_DISCONNECTED")
                } else if (request!!.isForMainFrame) {
                    handleError("net::ERR_INTERNET_DISCONNECTED")
                }
            }

            // This older callback reacts only to the exact disconnected description.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                if (TextUtils.equals("net::ERR_INTERNET_DISCONNECTED", description)) {
                    handleError("net::ERR_INTERNET_DISCONNECTED")
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return super.shouldOverrideUrlLoading(view, url)
            }
        }

    }


    /**
     * Any value above 99 counts as done, hiding both the error layout and the bar. For example,
     * 100 hides them, while 42 shows the bar at 42.
     */
    override fun updateProgress(progress: Int) {
        if (progress > 99) {
            llError.visibility = View.GONE
            mProgressBar.visibility = View.GONE
        } else {
            mProgressBar.visibility = View.VISIBLE
            mProgressBar.progress = progress
        }
    }

    /**
     * A non-empty error is put into the hint text. An empty error gets the generic retry hint.
     */
    override fun updateError(error: String) {
        mProgressBar.visibility = View.GONE
        llError.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(error)) {
            tvErrorHint.text = "加载失败，原因：$error \n\n请检查网络或点击重试"
        } else {
            tvErrorHint.text = "加载失败，请检查网络或点击重试"
        }
    }


}
