/*
 * Hosts a full-screen web page whose address comes from the app config, and lets that page drive
 * native actions through a JavaScript bridge named android. Page script can call back to close the
 * screen, saveImage to download a picture into the album, and share to fill the title, slogan,
 * image and link fields before starting a WeChat or QQ share. Share results come back through the
 * PlatformActionListener callbacks, which log, count QQ completions or show a toast on errors.
 * Load errors and progress reported by the base web view class switch between the error panel and
 * the progress bar.
 */
package com.eltetra.duowanenvelope.view

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.favorite.WechatFavorite
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.google.gson.Gson
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.welfare.SaveImageBean
import com.eltetra.duowanenvelope.bean.welfare.ShareConfigBean

import app.storage.LogUtils
import app.util.AppUtils
import app.manager.StatManager
import app.core.main.data.ShareDefaults
import app.core.main.data.StatKeys
import app.core.main.util.BitmapDecoder
import app.core.main.util.AlbumSaver
import app.core.main.util.AppConfigManager

import external.launch.intent.action.helper.Navigator

import kotlinx.android.synthetic.main.activity_common_webview.*

class VideoTutorialWebActivity : BaseWebViewActivity(),
    PlatformActionListener {

    companion object {
        /**
         * Starts the screen with no extras, because the page address is read from config in
         * initialize rather than from the intent.
         */
        fun start5(context: Context) {
            val intent = Intent(context, VideoTutorialWebActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * webView与js交互
     */
    @JavascriptInterface
    fun back() {
        // Bridge methods are called on a WebView background thread, so closing is posted to the UI
        // thread before onBackPressed runs.
        runOnUiThread(
                Runnable {
                    onBackPressed()
                }
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_common_webview
    }

    override fun initWebView(mWebView: WebView) {
        super.initWebView(mWebView)
        // Registers this activity under the name android, so page script calls android.back(),
        // android.saveImage(...) and android.share(...); only methods marked @JavascriptInterface
        // are reachable.
        mWebView.addJavascriptInterface(this, "android") //添加js监听
    }

    override fun initialize() {
        setStatusBarLightMode(this)

        // The page supplies its own navigation, so the native toolbar is hidden; the error panel's
        // buttons open network settings or retry the load.
        mToolbar.visibility = View.GONE
        tvCheckNetwork.setOnClickListener { Navigator.openNetworkSettings(this) }
        tvRefresh.setOnClickListener { tryRefresh() }
        initWebView(webView)
        val appConfig = AppConfigManager.config()
        // fall back to the default page when no config or no URL is present
        val videoTutorialUrl = appConfig?.videoTutorialUrl ?: "https://tutorial.example/home.html?nb=1"
        // The fallback covers only a missing config or a null URL, so a configured empty string
        // still arrives here, and the screen then shows a restart hint and closes instead of
        // loading.
        if (TextUtils.isEmpty(videoTutorialUrl)) {
            AppUtils.showToast("操作失败，请重启应用")
            finish()
            return
        }
        loadUrl(videoTutorialUrl)
    }

    // These are defaults until the page calls share, which overwrites all four fields before
    // choosing a platform.
    var shareTitle: String = ShareDefaults.defaultTitle()
    var shareSlogan: String = ShareDefaults.defaultSlogan()
    var shareImageUrl: String = ""
    // This is assigned only in share, and shareToPlatform reads it, so a share has to come through
    // share first or Kotlin throws an uninitialized-property exception.
    lateinit var shareLink: String

    /**
     * 分享
     */
    fun shareToPlatform(platformName: String) {
        // Builds a web-page share, and attaches the image only when an image URL is known.
        val sp = Platform.ShareParams()
        sp.shareType = Platform.SHARE_WEBPAGE
        sp.setText(shareSlogan)
        if (!TextUtils.isEmpty(shareImageUrl)) {
            sp.imageUrl = shareImageUrl
        }
        when {
            // Moments uses the slogan as its title, and every other platform gets shareTitle.
            platformName == WechatMoments.NAME -> {
                sp.setTitle(shareSlogan)
            }
            else -> {
                sp.setTitle(shareTitle)
            }
        }
        when {
            // QQ takes the link through titleUrl, and every other platform takes it through url.
            platformName == QQ.NAME -> {
                sp.titleUrl = shareLink
            }
            else -> {
                sp.url = shareLink
            }
        }
        val platform = ShareSDK.getPlatform(platformName)
        // When the client app is missing, the share stops here and no listener callback fires;
        // WeChat and QQ show a toast, and other platforms return silently.
        if (!platform.isClientValid) {
            if (platformName == Wechat.NAME || platformName == WechatMoments.NAME) {
                AppUtils.showToast("检测到您尚未安装微信客户端")
            } else if (platformName == QQ.NAME) {
                AppUtils.showToast("检测到您尚未安装QQ客户端")
            }
            return
        }
        // The result arrives later in onComplete, onCancel or onError below.
        platform.platformActionListener = this
        platform.share(sp)
    }

    override fun onCancel(platform: Platform?, code: Int) {
        LogUtils.logInfo("share cancel:$platform, $code")
    }

    override fun onComplete(platform: Platform?, code: Int, result: HashMap<String, Any?>?) {
        if (platform == null) {
            return
        }
        // Only QQ completions are counted, and each one records both the QQ-specific event and the
        // general share-complete event.
        if (platform.name == QQ.NAME) {
            StatManager.getInstance().trackEvent(StatKeys.qqShareCompleteKey())
            StatManager.getInstance().trackEvent(StatKeys.shareCompleteKey())
        }
        LogUtils.logInfo("share complete:$platform, $code,$result")
    }

    override fun onError(platform: Platform?, code: Int, throwable: Throwable?) {
        LogUtils.logInfo("share Error:$platform, $code")
        if (platform == null) {
            return
        }
        // Every error is shown to the user as the app not being installed; platforms not listed
        // get only the log line above.
        when (platform.name) {
            QQ.NAME -> {
                AppUtils.showToast("您尚未安装手机QQ")
            }
            WechatFavorite.NAME, Wechat.NAME, WechatMoments.NAME -> {
                AppUtils.showToast("您尚未安装微信")
            }
        }
    }

    // Holds the bitmap most recently decoded by saveImage and is overwritten on each save.
    var shareLinkQRCode: Bitmap? = null
    var shareLinkLqswQRCode: Bitmap? = null

    @JavascriptInterface
    fun saveImage(data: String) {
        // Posted to the web view so the payload check, the loading dialog and the parse-failure
        // toast run on the UI thread.
        mWebView.post {
            if (TextUtils.isEmpty(data)) {
                AppUtils.showToast("保存失败")
                return@post
            }
            try {
                val saveImageBean = Gson().fromJson(data, SaveImageBean::class.java)
                // The payload must be JSON with an info object holding a non-empty url; anything
                // else returns quietly, without a toast or a dialog.
                if (saveImageBean?.info == null || saveImageBean.info.url.isNullOrEmpty()) {
                    return@post
                }
                val imagePath = saveImageBean.info.url
                showLoadingDialog("保存中...")
                // Decoding and writing to the album run on a new thread so the UI thread is not
                // blocked; a null bitmap means the decode failed.
                Thread(Runnable {
                    shareLinkQRCode = BitmapDecoder.decode(imagePath)
                    if (shareLinkQRCode == null) {
                        hideLoadingDialog()
                        AppUtils.showToast("保存失败")
                    } else {
                        // The file name is IMG_ followed by the current time in milliseconds and
                        // .jpeg, which keeps saves made at different moments from sharing a name.
                        val saved = AlbumSaver.saveToAlbum(this, shareLinkQRCode!!, AlbumSaver.albumDirectory(),
                                "IMG_${System.currentTimeMillis()}.jpeg")
                        hideLoadingDialog()

                        if (saved) {
                            AppUtils.showToast("已保存到相册")
                        } else {
                            AppUtils.showErrorToast("保存失败")
                        }
                    }
                }).start()
            } catch (throwable: Throwable) {
                (throwable as java.lang.Throwable).printStackTrace()
                AppUtils.showToast("保存失败")
            }
        }
    }

    @JavascriptInterface
    fun share(data: String) {
        LogUtils.logInfo(data.toString())
        if (TextUtils.isEmpty(data)) return
        try {
            val shareBean = Gson().fromJson(data, ShareConfigBean::class.java)
            // Gson yields null for a JSON null, so the method returns early instead of reading
            // fields.
            shareBean != null || return
            shareTitle = shareBean.b
            shareSlogan = shareBean.c
            shareImageUrl = shareBean.d
            shareLink = shareBean.e
            // Field a picks the target, b is the title, c the slogan, d the image URL and e the
            // link; an unknown target updates the fields but shares nothing.
            when (shareBean.a) {
                "weixin_circle" -> {
                    shareToPlatform(WechatMoments.NAME)
                }
                "qq" -> {
                    shareToPlatform(QQ.NAME)
                }
                "weixin" -> {
                    shareToPlatform(Wechat.NAME)
                }
                else -> {
                }
            }
        } catch (throwable: Throwable) {
            (throwable as java.lang.Throwable).printStackTrace()
            AppUtils.showToast("分享失败")
        }
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        url: String?
    ): Boolean {
        // Only logs each URL; the base class still decides whether loading is overridden.
        LogUtils.logInfo("shouldOverrideUrlLoading= $url")
        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun updateError(error: String) {
        // Hides the progress bar and shows the error panel, and includes the reason in the hint
        // only when one is given.
        mProgressBar.visibility = View.GONE
        llError.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(error)) {
            tvErrorHint.text = "加载失败，原因：$error \n\n请检查网络或点击重试"
        } else {
            tvErrorHint.text = "加载失败，请检查网络或点击重试"
        }
    }

    override fun updateProgress(progress: Int) {
        // Progress of 100 counts as loaded and also clears any earlier error panel, while lower
        // values show the bar at that percentage.
        if (progress > 99) {
            llError.visibility = View.GONE
            mProgressBar.visibility = View.GONE
        } else {
            mProgressBar.visibility = View.VISIBLE
            mProgressBar.progress = progress
        }
    }
}
