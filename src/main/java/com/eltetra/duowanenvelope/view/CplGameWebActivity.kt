/*
 * Hosts a web page in a WebView and gives it several JavaScript bridge objects. Through them the
 * page can check whether packages are installed, open apps or URLs, start APK downloads, pick an
 * image, read device identifiers and close the screen. Downloads run through the shared
 * DownloadManager2 singleton, and this activity listens to it. Each progress, completion or error
 * callback is routed by the DownloadBean's platform tag, either back into the page as a JavaScript
 * call or to the native download button, and finished files go to ApkInstaller. Bridge calls and
 * download callbacks share the mutable fields below, so a value one of them writes is what the
 * other reads later. initialize registers with the event bus and the download manager before any
 * URL loads, and onDestroy removes both registrations.
 */
package com.eltetra.duowanenvelope.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.WebView
import android.widget.Button
import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.cpl.DownloadInfo
import com.eltetra.duowanenvelope.bean.download.DownloadBean
import com.eltetra.duowanenvelope.bean.event.InstallEvent
import app.event.EventBusHolder
import app.manager.ApkInstaller
import app.manager.DeviceIdProvider
import app.manager.JumpManager
import app.manager.StatManager
import app.storage.DeviceInfo
import app.storage.LogUtils
import app.storage.PermissionHelper
import app.ui.dialog.CommonHintDialog
import app.util.AppUtils
import com.google.gson.Gson
import lib.core.app.manager.DownloadManager2
import lib.core.app.mvp.contract.DownloadPresenter
import lib.core.app.mvp.contract.DownloadView
import lib.core.app.mvp.presenter.CplGamePresenter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * One instance serves as the "android" JavaScript bridge, as the DownloadView handed to
 * CplGamePresenter and as a DownloadManager2 listener, so all three paths read and write the same
 * fields.
 */
class CplGameWebActivity : BaseWebViewActivity(), DownloadView, DownloadManager2.DownloadListener {

    /**
     * Holds the last package name passed to any install-check bridge method. The aiyingli
     * progress, completion and error messages report under this name, and the native button uses
     * it to decide between opening and downloading.
     */
    private var packageNameLocal = ""
    /**
     * Set only by initPceggsData. The native button refuses to work while it is empty, and pcegg
     * callbacks change the button only for a bean whose url equals this value.
     */
    private var downloadUrl = ""

    /**
     * Percentage of the current yuwan download, which the page polls through getDownloadProgress.
     * It is set to 100 on completion and is left unchanged on error.
     */
    var loadProgress = 0
    /**
     * Save path of the last completed yuwan download; installApp installs from here and does
     * nothing while it is empty.
     */
    var apkSavePath = ""
    /**
     * Package of the last completed yuwan download; onAppInstall reports an install only when an
     * event's package equals this value.
     */
    var apkPackageName = ""

    /**
     * Assigned in initialize before initWebView registers the bridges, so bridge methods can use
     * it without an uninitialized-lateinit failure.
     */
    override lateinit var presenter: DownloadPresenter

    override fun getLayoutId(): Int {
        return R.layout.activity_task_webview
    }

    override fun onCreateBefore() {
        isHideActionBar = false
    }

    override fun initialize() {
        EventBusHolder.getInstance().register(this)
        // Must come before initWebView below, because every bridge object calls through the
        // presenter.
        presenter = CplGamePresenter(this)

        val webView = findViewById<WebView>(R.id.webView)
        //webView参数设置
        initWebView(webView)

        findViewById<Button>(R.id.btnClose).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.btnDownLoad).setOnClickListener {
            onDownloadButtonClick()
        }

        // Added before the page loads, so a download the page starts right away already reports
        // back to this screen.
        DownloadManager2.getInstance().addListener(this)
        // Can call finish() when neither the extra nor the data URI supplies a URL.
        loadUrlFromIntent()

    }

    /**
     * Opens the app when the last checked package is installed; otherwise starts a pcegg-tagged
     * download of downloadUrl and tells the page through startDownApp().
     */
    private fun onDownloadButtonClick() {
        if (TextUtils.isEmpty(downloadUrl)) {
            AppUtils.showToast("下载连接异常")
            return
        }
        if (presenter.isAppInstalled(packageNameLocal)) {
            presenter.openApp(packageNameLocal)
        } else {
            downloadUrl?.let {
                startPcEggDownload(downloadUrl)
                // startPcEggDownload posts its own task to the WebView first, so the download
                // request is handed to the manager before the page's startDownApp runs.
                findViewById<WebView>(R.id.webView).post {
                    findViewById<WebView>(R.id.webView).loadUrl("javascript:startDownApp()")
                }
            }
        }

    }

    /**
     * js 调用到 activity
     */
    @JavascriptInterface
    fun TMdownload(url: String) {
        // An empty platform sends this through plain download(url); its completion callback then
        // falls through to a direct install.
        startDownload(url, "", "")
    }

    @JavascriptInterface
    fun TMisInstallApp(pkg: String): Int {
        packageNameLocal = pkg
        // Answers 1 or 0 synchronously and records the package for the native button.
        return if (presenter.isAppInstalled(pkg)) 1 else 0
    }

    @JavascriptInterface
    fun TMwakeApp(pkg: String) {
        // JavaScript bridge methods run on a WebView background thread, so the openApp call is
        // posted to the UI thread.
        mWebView!!.post {
            presenter.openApp(pkg)
        }
    }


    /**
     * The platform string becomes the tag that the listener callbacks branch on. For example,
     * ibx_InstallAPP passes "aiyingli", so its progress returns through setProgress, while an
     * empty platform uses the untagged download(url).
     */
    fun startDownload(url: String, platform: String, packageName: String) {
        mWebView!!.post {
            if (TextUtils.isEmpty(platform)) {
                DownloadManager2.getInstance().download(url)
            } else {
                DownloadManager2.getInstance().downloadForPlatform(platform, url, packageName)
            }
        }
    }

    @JavascriptInterface
    fun Browser(url: String) {
        mWebView!!.post {
            presenter.openUrl(url)
        }
    }

    fun loadUrlFromIntent() {
        // With no intent the activity closes at once; finish() returns Unit, so the expression
        // both finishes and leaves the method.
        intent ?: return finish()

        var url = intent.getStringExtra(KEY_WEB_URL) ?: ""

        // Falls back to a query parameter with the same key name on the intent's data URI, so the
        // screen can also be opened from a deep link.
        if (TextUtils.isEmpty(url)) {
            if (intent.data != null) {
                url = intent.data?.getQueryParameter(KEY_WEB_URL) ?: ""
            }
        }

        if (TextUtils.isEmpty(url)) {
            finish()
        } else {
            LogUtils.logInfo("GameWebActivity  url =  " + url)
            loadUrl(url)
        }
    }

    /**
     * cpl js接口start
     */
    @JavascriptInterface
    fun AwallOpen(packageName: String) {
        mWebView!!.post {
            presenter.openApp(packageName)
        }
    }

    @JavascriptInterface
    fun AwallDownLoad(url: String) {
        mWebView!!.post {
            presenter.openUrl(url)
        }
    }

    @JavascriptInterface
    fun CheckInstall(packageName: String): Boolean {
        LogUtils.logInfo("GameWeb   CheckInstall $packageName")
        packageNameLocal = packageName
        val isSuccess = presenter.isAppInstalled(packageName)
        mWebView!!.post {
            // Gives the result twice, once as this method's return value and once through the
            // page's CheckInstall_Return(1 or 0) callback posted to the UI thread.
            mWebView!!.loadUrl("javascript:CheckInstall_Return(" + (if (isSuccess) 1 else 0) + ")")
        }
        return isSuccess
    }

    /**
     * Registered as "dysdk". Its downloads are tagged duoyou, so progress goes back as
     * onProgress(url, code, percent).
     */
    inner class DuoYouInterface {
        @JavascriptInterface
        fun downloadAndInstall(url: String, packageName: String) {
            startDownload(url, "duoyou", packageName)
        }

        @JavascriptInterface
        fun openBrowser(url: String) {
            LogUtils.logInfo("GameWeb   openBrowser  ")
            mWebView!!.post {
                presenter.openUrl(url)
            }
        }

        @JavascriptInterface
        fun startApp(packageName: String) {
            mWebView!!.post {
                presenter.openApp(packageName)
            }
        }

        @JavascriptInterface
        fun checkAppInstalled(packageName: String): Int {
            LogUtils.logInfo("GameWeb   checkAppInstalled $packageName")
            packageNameLocal = packageName
            return if (presenter.isAppInstalled(packageName)) 1 else 0
        }
    }

    /**
     * Registered as "partyMethod". Its isInstall answers 1 for installed and 2 for not installed,
     * unlike the 0 that the other checks use.
     */
    inner class TaoJin91Interface {
        @JavascriptInterface
        fun exit() {
            mWebView!!.post {
                finish()
            }
        }

        @JavascriptInterface
        fun download(url: String) {
            startDownload(url, "", "")
        }

        @JavascriptInterface
        fun openApp(pkg: String) {
            mWebView!!.post {
                presenter.openApp(pkg)
            }
        }

        @JavascriptInterface
        fun isInstall(pkg: String): Int {
            packageNameLocal = pkg
            return if (presenter.isAppInstalled(pkg)) 1 else 2
        }
    }

    /**
     * Registered as "aibianxian". Results for its downloads reach the page as
     * setProgress(packageNameLocal, percent).
     */
    inner class AiYingLiJsInterface {

        @JavascriptInterface
        fun ibx_Browser(url: String) {
            LogUtils.logInfo("ibx_Browser")
            mWebView!!.post {
                presenter.openUrl(url)
            }
        }

        @JavascriptInterface
        fun ibx_openUrl(url: String) {
            mWebView!!.post {
                presenter.openUrl(url)
            }
        }

        @JavascriptInterface
        fun ibx_close() {
            LogUtils.logInfo("ibx_close")
            mWebView!!.post {
                finish()
            }
        }

        /**
         * Asks for storage permission. On grant it opens the image picker with request code 1,
         * which onActivityResult handles; on denial a non-cancelable dialog offers the app
         * settings screen.
         */
        @JavascriptInterface
        fun ibx_ImagePick() {
            mWebView!!.post {
                PermissionHelper.requestPermissions(this@CplGameWebActivity, PermissionHelper.storagePermissions, object : PermissionHelper.PermissionListener {
                    override fun onGranted() {
                        LogUtils.logInfo("权限获取完毕")
                        val getImg = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        getImg.type = "image/*"
                        startActivityForResult(getImg, 1)
                    }

                    override fun onDenied() {
                        LogUtils.logInfo("需要再获取权限")
                        val dialog = CommonHintDialog()
                        dialog.setTitle("权限不足")
                        dialog.content = getString(R.string.app_name) + "需要“文件存储”权限才能进行上传操作，请开启"
                        dialog.canCancel = false
                        dialog.setPositiveText("去开启")
                        dialog.setNegativeText("取消")
                        dialog.setResultListener { _, isOk ->
                            if (isOk) {
                                PermissionHelper.openAppSettings(this@CplGameWebActivity)
                            }
                        }
                        dialog.show(this@CplGameWebActivity.supportFragmentManager)
                    }

                    override fun onDeniedPermissions(permissions: Array<String>) {
                    }
                })
            }
        }

        @JavascriptInterface
        fun ibx_OpenWXMiniProgram(appId: String, path: String) {
            LogUtils.logInfo("ibx_OpenWXMiniProgram")
        }

        @JavascriptInterface
        fun ibx_CheckInstall(packName: String) {
            packageNameLocal = packName
            val isSuccess = presenter.isAppInstalled(packName)
            // Answers only asynchronously, through invokeJSMethod, as appInstalled("1") or
            // appInstalled("0").
            invokeJSMethod("appInstalled", (if (isSuccess) 1 else 0).toString())
        }

        @JavascriptInterface
        fun ibx_CheckPermission(permission: String) {
            LogUtils.logInfo("ibx_CheckPermission")
        }

        @JavascriptInterface
        fun ibx_StartCollect(packageName: String) {
            LogUtils.logInfo("ibx_StartCollect")
        }

        @JavascriptInterface
        fun ibx_push(url: String, type: Int) {
            LogUtils.logInfo("ibx_push")
        }

        @JavascriptInterface
        fun ibx_InstallAPP(url: String) {
            startDownload(url, "aiyingli", "")
        }

        @JavascriptInterface
        fun ibx_OpenAPP(packageName: String) {
            mWebView!!.post {
                presenter.openApp(packageName)
            }
        }

    }

    override fun paused(bean: DownloadBean) {
        LogUtils.logInfo("DownloadApkManager  paused  $bean")
        bean.platform?.let {
            if (bean.platform == "duoyou") {

            } else if (bean.platform == "pcegg") {

            } else if (bean.platform == "yuwan") {


            }
        }
    }


    override fun updateError(error: String) {
    }

    /**
     * Branches on the platform tag. duoyou gets onProgress(url, 8, 100) and installs, aiyingli
     * gets setProgress(pkg, 100) and installs, and pcegg resets the button and installs. yuwan
     * does not install: it stores the path and package and sends download_result("success"), then
     * waits for the page to call installApp. A null or unknown tag installs directly.
     */
    override fun completed(bean: DownloadBean, savePath: String) {
        LogUtils.logInfo("DownloadApkManager  completed  $bean  $savePath")
        bean.platform?.let {
            if (it == "duoyou") {
                val js = String.format("javascript:onProgress('%s',%d,%d)", bean.url, 8, 100)
                loadUrl(js)
                installApk(File(savePath), "")
                return
            } else if (it == "aiyingli") {
                val js = String.format("javascript:setProgress('%s',%d)", packageNameLocal, 100)
                loadUrl(js)
                installApk(File(savePath), "")
                return
            } else if (it == "pcegg") {
                // Updates the button only for the download that initPceggsData configured. A
                // different pcegg URL still installs but leaves the button alone.
                if (!TextUtils.isEmpty(downloadUrl) && TextUtils.equals(downloadUrl, bean.url)) {
                    findViewById<Button>(R.id.btnDownLoad).text = "立即试玩"
                    findViewById<Button>(R.id.btnDownLoad).isEnabled = true
                }
                installApk(File(savePath), "")
                return
            } else if (it == "yuwan") {
                // Keeps the package so a later InstallEvent for it can be reported as
                // download_result("installed").
                apkPackageName = bean.pkgName ?: ""
                loadProgress = 100
                apkSavePath = savePath
                invokeJSMethod("download_result", "success")
                return
            }
        }
        installApk(File(savePath), "")
    }

    /**
     * Failures report back per tag: duoyou gets onProgress(url, 8, 0), aiyingli gets
     * setProgress(pkg, -1), and the pcegg button turns into a re-enabled retry prompt.
     */
    override fun error(bean: DownloadBean, e: Throwable?) {
        LogUtils.logInfo("DownloadApkManager  error  $bean  ${e?.message}")
        bean.platform?.let {
            if (it == "duoyou") {
                val js = String.format("javascript:onProgress('%s',%d,%d)", bean.url, 8, 0)
                loadUrl(js)
            } else if (it == "aiyingli") {
                LogUtils.logInfo("ibx_progress")
                val js = String.format("javascript:setProgress('%s',%d)", packageNameLocal, -1)
                loadUrl(js)
            } else if (it == "pcegg") {
                if (!TextUtils.isEmpty(downloadUrl) && TextUtils.equals(downloadUrl, bean.url)) {
                    findViewById<Button>(R.id.btnDownLoad).text = "下载失败，点击重试"
                    findViewById<Button>(R.id.btnDownLoad).isEnabled = true
                }
            } else if (it == "yuwan") {

            }
        }
    }

    /**
     * Called repeatedly while a download runs. For pcegg, a progress of 42 shows "正在下载(42%)" on a
     * disabled button, which completed or error enables again.
     */
    override fun progress(bean: DownloadBean, progress: Int, speed: Int) {
        LogUtils.logInfo("DownloadApkManager  progress  $bean  $progress  $speed")
        bean.platform?.let {
            if (it == "duoyou"){
                val js = String.format("javascript:onProgress('%s',%d,%d)", bean.url, 2, progress)
                loadUrl(js)
            } else if (it == "aiyingli") {
                LogUtils.logInfo("ibx_progress")
                val js = String.format("javascript:setProgress('%s',%d)", packageNameLocal, progress)
                loadUrl(js)
            } else if (it == "pcegg") {
                if (!TextUtils.isEmpty(downloadUrl) && TextUtils.equals(downloadUrl, bean.url)) {
                    findViewById<Button>(R.id.btnDownLoad).text = "正在下载($progress%)"

                    findViewById<Button>(R.id.btnDownLoad).isEnabled = false
                }
            } else if (it == "yuwan") {
                // Sends download_result("start") on every progress callback, not just the first,
                // and stores the value for getDownloadProgress polling.
                invokeJSMethod("download_result", "start")
                this.loadProgress = progress
            }
        }
    }

    override fun updateProgress(progress: Int) {

    }

    /**
     * Tags the download "pcegg" so the callbacks drive the native button instead of page scripts.
     */
    fun startPcEggDownload(url: String) {
        startDownload(url, "pcegg", "")
    }

    @JavascriptInterface
    fun refresh() {
        mWebView!!.post {
            // reload() must run on the UI thread, so it is posted from the bridge thread.
            mWebView!!.reload()
        }
    }

    @JavascriptInterface
    fun OpenAPP(packageName: String) {
        mWebView!!.post {
            presenter.openApp(packageName)
        }
    }

    @JavascriptInterface
    fun InstallAPP(url: String) {
        startDownload(url, "", "")
    }

    @JavascriptInterface
    fun popout(message: String) {
        mWebView!!.post {
            // An empty message is ignored, so no blank toast appears.
            if (TextUtils.isEmpty(message)) {

            } else {
                AppUtils.showToast(message)
            }
        }
    }

    @JavascriptInterface
    fun closeCurrentUI() {
        LogUtils.logInfo("yuwan   closeCurrentUI")
        mWebView!!.post {
            finish()
        }
    }


    /**
     * 注册js接口并设置缓存
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun initWebView(mWebView: WebView) {
        // The base setup runs first. The parameter shadows the inherited mWebView field, so the
        // calls below act on the view passed in.
        super.initWebView(mWebView)

        // Each object is reachable from page script under its name, for example
        // window.dysdk.downloadAndInstall(url, pkg) reaches DuoYouInterface.
        mWebView.addJavascriptInterface(this, "android")
        mWebView.addJavascriptInterface(DuoYouInterface(), "dysdk")
        mWebView.addJavascriptInterface(TaoJin91Interface(), "partyMethod")
        mWebView.addJavascriptInterface(AiYingLiJsInterface(), "aibianxian")

        mWebView.settings?.let {
            // The application cache lives in the app's cache directory with no size limit, given
            // as Long.MAX_VALUE.
            val appCacheDir = applicationContext.cacheDir.absolutePath
            it.setAppCacheMaxSize(Long.MAX_VALUE)
            it.setAppCachePath(appCacheDir)
            it.allowFileAccess = true
            it.setAppCacheEnabled(true)
        }


    }

    @JavascriptInterface
    fun openBrowser(url: String) {
        LogUtils.logInfo("GameWeb   openBrowser  ")
        mWebView!!.post {
            presenter.openUrl(url)
        }
    }

    @JavascriptInterface
    fun initPceggsData(showType: String, buttonType: String, buttonName: String, downUlr: String) {
        LogUtils.logInfo("GameWeb   initPceggsData  $showType  $buttonType  $buttonName  $downUlr")
        // Stored synchronously on the bridge thread, so the button click and pcegg callbacks see
        // the URL even before the posted UI update runs.
        downloadUrl = downUlr
        mWebView!!.post {
            findViewById<Button>(R.id.btnDownLoad).text = buttonName
            // showType "0" hides the button and buttonType "0" disables it. For example, ("1",
            // "0", name, url) shows a disabled button labeled with name.
            findViewById<Button>(R.id.btnDownLoad).visibility = if (showType == "0") View.GONE else View.VISIBLE
            findViewById<Button>(R.id.btnDownLoad).isEnabled = (buttonType != "0")
        }

    }

    /**
     *  获取设备ID:imei
     */
    @JavascriptInterface
    fun getImei(): String? {
        // When no IMEI is available the page receives the four-character text "null", not a
        // JavaScript null.
        var imei = DeviceInfo.getImei(this)
        if (imei == null) {
            imei = "null"
        }
        LogUtils.logInfo("yuwan   getImei = $imei")
        return imei
    }

    /**
     *  获取设备的两个 imei
     */
    @JavascriptInterface
    fun getImeiAll(): String? {
        val imei = DeviceInfo.getImei(this)
        val imei2 = DeviceInfo.getImei2(this)
        var result = ""
        // The second IMEI is appended only when the first exists. Both present gives "a,b", only
        // the second gives "", and only the first gives "a".
        if (!TextUtils.isEmpty(imei)) {
            result = "$imei"
            if (!TextUtils.isEmpty(imei2)) {
                result = "$imei,$imei2"
            }
        }

        LogUtils.logInfo("yuwan   getImeiAll = $result")
        return result
    }

    /**
     * 获取 oaid
     */
    @JavascriptInterface
    fun getOaid(): String {
        val oaid = DeviceIdProvider.getInstance().oaid
        LogUtils.logInfo("yuwan   getOaid = $oaid")
        return oaid
    }

    /**
     * 获取 androidid
     */
    @JavascriptInterface
    fun getAndroidId(): String {
        // Reads the ID through the application context from DuowanApp, not this activity.
        val androidId = DeviceInfo.getAndroidId(DuowanApp.getApp())
        LogUtils.logInfo("yuwan   getAndroidId = $androidId")
        return androidId
    }

    /**
     * 运行指定包名的应用
     */
    @JavascriptInterface
    fun launchAppByPackageName(packageName: String): Boolean {
        // Checks through AppUtils rather than the presenter, and opens the app only when it is
        // installed.
        val isSuccess = AppUtils.isPackageInstalled(this, packageName)
        if (isSuccess) presenter.openApp(packageName)
        LogUtils.logInfo("yuwan   launchAppByPackageName  =  $isSuccess")
        return isSuccess
    }

    /**
     * 是否安装指定包名的应用
     */
    @JavascriptInterface
    fun isInstall(packageName: String): Boolean {
        val isSuccess = AppUtils.isPackageInstalled(this, packageName)
        LogUtils.logInfo("yuwan   $packageName  isInstall = $isSuccess")
        return isSuccess
    }

    /**
     * 安装已下载的apk
     */
    @JavascriptInterface
    fun installApp(data: String) {
        mWebView!!.post {
            LogUtils.logInfo("yuwan  installApp data= $data  ")
            if (!TextUtils.isEmpty(data)) {
                // The parsed DownloadInfo is only tested for null; the file installed is always
                // the last completed yuwan download at apkSavePath.
                var json = Gson().fromJson(data, DownloadInfo::class.java)
                if (json != null && !TextUtils.isEmpty(apkSavePath)) {
                    installApk(File(apkSavePath), "")
                }

            }
        }

    }

    /**
     * 卸载指定包名的应用
     */
    @JavascriptInterface
    fun uninstallApplication(packName: String) {
        mWebView!!.post {
            LogUtils.logInfo("yuwan  uninstallApplication packName= $packName  ")
            // ACTION_DELETE with a package: URI opens the system uninstall prompt for that
            // package.
            startActivity(Intent(Intent.ACTION_DELETE, Uri.parse("package:$packName")))
        }

    }

    /**
     * 通过路径 下载指定URL的应用
     */
    @JavascriptInterface
    fun startDownloadTask(data: String?, action: String?) {
        LogUtils.logInfo("yuwan  startDownloadTask data= $data  \n action=$action   ")
        if (!TextUtils.isEmpty(data)) {

            // Parses a DownloadInfo and starts a yuwan-tagged download of its downloadUrl, using
            // an empty package name when none is given.
            var json = Gson().fromJson(data!!, DownloadInfo::class.java) as DownloadInfo?
            if (json != null) {
                startDownload(json.downloadUrl, "yuwan", json.packageName ?: "")
            }
        }
    }

    @JavascriptInterface
    fun getDownloadProgress(): Int {
        LogUtils.logInfo("yuwan  getDownloadProgress loadProgress= $loadProgress  ")
        return loadProgress
    }


    /**
     * Hands the file to ApkInstaller with this activity as the context.
     */
    fun installApk(file: File, packageName: String) {
        ApkInstaller.getInstance().installApk(this, file)
    }

    /**
     * Builds a call with at most one string argument. For example, ("download_result", "success")
     * evaluates javascript:download_result("success"), and a null arg gives method(). The
     * evaluation result is ignored.
     */
    fun invokeJSMethod(method: String, arg: String?) {
        mWebView!!.post {
            val sb = StringBuilder()
            sb.append("javascript:")
            sb.append(method)
            sb.append("(")
            if (null != arg) {
                sb.append('"').append(arg).append('"')
            }
            sb.append(")")
            mWebView!!.evaluateJavascript(sb.toString(), null)
        }
    }

    /**
     * EventBus delivers InstallEvent on the main thread, so onAppInstall can post to the WebView
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppInstalled(event: InstallEvent) {
        LogUtils.logInfo("yuwan  onAppInstalled packageName= ${event.packageName} ")
        onAppInstall(event.packageName)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        LogUtils.logInfo("shouldOverrideUrlLoading url=$url")
        // URLUtil.isNetworkUrl accepts only http and https. Anything else, such as a custom app
        // scheme, goes to JumpManager and is consumed so the WebView does not try to load it.
        return if (!URLUtil.isNetworkUrl(url)) {
            JumpManager.openExternalUri(this, url!!)
            true
        } else {
            super.shouldOverrideUrlLoading(view, url)
        }
    }

    fun onAppInstall(packageName: String) {
        // Only the package from the last completed yuwan download is reported; while
        // apkPackageName is empty, no install event reaches the page.
        if (!TextUtils.isEmpty(apkPackageName)) {
            if (TextUtils.equals(packageName, apkPackageName)) {
                invokeJSMethod("download_result", "installed")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this activity from both singletons, which would otherwise keep sending events
        // and download callbacks to the destroyed screen.
        EventBusHolder.getInstance().unregister(this)
        DownloadManager2.getInstance().removeListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Request code 1 comes only from ibx_ImagePick.
                1 -> {
                    data?.let {
                        if (it.data != null) {
                            val uri: Uri? = it.data
                            if (uri != null) {
                                // Returns silently when the stream cannot be opened or the image
                                // cannot be decoded, so the page gets no imagePicked call.
                                val bitmap = contentResolver.openInputStream(uri)?.use { stream -> BitmapFactory.decodeStream(stream) } ?: return
                                val imgBase64 = bitmapToBase64(bitmap)
                                // The image goes back to the page as a JPEG data URI inside the
                                // single-quoted argument of imagePicked.
                                val js = String.format("javascript:imagePicked('%s')", "data:image/jpeg;base64,$imgBase64")
                                loadUrl(js)
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Re-encodes the bitmap as JPEG at quality 100, whatever format was picked, and returns the
     * bytes as a Base64 string.
     */
    private fun bitmapToBase64(bitmap: Bitmap): String {
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
    }

    companion object {
        @JvmStatic
        fun start(context: Context, title: String, url: String) {
            StatManager.getInstance().trackEventWithLabel("cpl_game_click", title)
            StatManager.getInstance().trackDailyEvent("cpl_game_enter", title)
            val intent = Intent(context, CplGameWebActivity::class.java)
            intent.putExtra(KEY_WEB_URL, url)
            context.startActivity(intent)
        }

        @JvmField
        var KEY_WEB_URL = "url"
    }
}
