/*
 * Hosts a web page for an identity check in a WebView and records a verification video with the
 * system camera app. The page URL comes from the launching intent, and media permissions are
 * requested when the views are set up. startVideoCapture and onActivityResult are paired through
 * videoRequestCode and the videoFile field. The capture writes into videoFile, and the result
 * first looks for that file, then falls back to the URI in the result intent, handing whichever it
 * finds to uploadVideo or resetting the upload. When a page whose URL contains the success address
 * starts loading, a timer dialog leads on to ExtractionProgressActivity.
 */
package com.eltetra.duowanenvelope.view

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.hardware.Camera
import android.hardware.Camera.CameraInfo
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import app.manager.AccountManager
import app.manager.StatManager
import app.listener.WebViewAuthPermissionCallback
import app.ui.dialog.TimerDialog
import app.storage.LogUtils
import app.storage.PermissionHelper
import app.storage.StorageUtils
import app.util.AppUtils
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.customView.stateView.StateView
import java.io.File

class WebViewAuthActivity : BaseWebViewActivity() {

    /**
     * Request code that links the capture started in startVideoCapture to its result in
     * onActivityResult; results with any other code only reach super.
     */
    private val videoRequestCode = 1224

    /**
     * Output target of the latest capture, set in startVideoCapture and checked first in
     * onActivityResult; it stays null until a capture has been started.
     */
    private var videoFile: File? = null

    /**
     * Instance form of the permission request, reached through the companion wrapper; initViews
     * makes the same request directly.
     */
    fun requestCameraPermission() {
        PermissionHelper.requestPermissions(
            this@WebViewAuthActivity,
            PermissionHelper.mediaPermissions,
            WebViewAuthPermissionCallback(this@WebViewAuthActivity)
        )
    }


    companion object {
        const val urlExtraKey = "KEY_URL"

        /**
         * Reads the string stored under urlExtraKey from the launching intent and loads it; with
         * no extras at all the screen finishes instead.
         */
        fun loadUrlFromIntent(activity: WebViewAuthActivity) = with(activity) {
            val bundle = intent.extras
            if (bundle != null) {
                val url = bundle.getString(urlExtraKey)
                if (url == null) {
                    finish()
                }
                loadUrl(url);
            } else {
                finish()
            }
        }

        /**
         * Static entry point that forwards to the instance method for callers holding only the
         * activity.
         */
        fun requestCameraPermission(activity: WebViewAuthActivity) = activity.requestCameraPermission()
    }

    override fun getLayoutId(): Int = R.layout.activity_task_webview


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed capture resets the upload and returns here without reporting
        // anything.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == videoRequestCode) {
                resetUpload(null)
            }
            return
        }
        // The file written through EXTRA_OUTPUT wins; the URI carried in the result intent is only
        // used when that file does not exist.
        if (requestCode == videoRequestCode) {
            // promoCode is used only to label the tracking event and error reports below.
            val promoCode = AccountManager.getInstance().userInfo.promoCode
            if (videoFile?.exists() == true) {
                uploadVideo(videoFile!!)
                return
            }
            if (data != null && data.data != null) {
                // Turns the returned content URI into a filesystem path; a null path leaves no
                // File to upload, so the upload is reset and the error reported.
                val path = StorageUtils.getPathFromUri(this, data.data)
                StatManager.getInstance()
                    .trackEventWithLabel("card_auth_video_path", "promoCode=$promoCode path=$path")
                if (path != null) {
                    uploadVideo(File(path))
                } else {
                    resetUpload(null)
                    AppUtils.showErrorToast("上传失败")
                    StatManager.getInstance().reportError(
                        NullPointerException(
                            "promoCode=$promoCode 人证核验视频文件获取真实路径为空 ${data.data}"
                        )
                    )
                }
            } else {
                resetUpload(null)
                AppUtils.showErrorToast("文件为空，选取失败")
                StatManager.getInstance().reportError(
                    NullPointerException("promoCode=$promoCode 人证核验视频文件为空")
                )
            }
        }
    }


    override fun startVideoCapture(index: Int) {
        val captureVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        // resolveActivity is null when no installed app handles video capture, so the user is told
        // and an error is reported instead of starting the intent.
        if (captureVideoIntent.resolveActivity(packageManager) != null) {
            // Stays -1 when no camera faces front or the camera lookup throws.
            var cameraId = -1
            try {
                //首先获取系统提供的摄像头总数
                val cmCount = Camera.getNumberOfCameras()
                val cmInfo = CameraInfo()
                //对于多摄像头的系统，我们需要检测到底哪个摄像头是前置摄像头，打开前置摄像头进行拍照
                for (i in 0 until cmCount) {
                    Camera.getCameraInfo(i, cmInfo)
                    if (cmInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                        // 现在是前置
                        cameraId = i
                        break
                    }
                }
            } catch (throwable: Throwable) {
                (throwable as java.lang.Throwable).printStackTrace()
                // A failing camera query is only reported; capture still goes ahead without the
                // facing hint.
                StatManager.getInstance().reportError(throwable)
            }
            // The facing extra is only set when a front camera was found. Without one no
            // facing hint is sent.
            if (cameraId >= 0) {
                captureVideoIntent.putExtra("android.intent.extras.CAMERA_FACING", CameraInfo.CAMERA_FACING_FRONT)
            }
            //一个临时文件，用于保存拍摄的视频
            videoFile = File(StorageUtils.getCacheDir(this), "VID_" + ".mp4")
            // The name is fixed, so every capture reuses one cache path; deleting it first keeps
            // an old recording from passing the exists() check in onActivityResult as a new one.
            videoFile!!.delete()
            //保存拍摄的视频
            captureVideoIntent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                StorageUtils.getUri(this, videoFile!!)
            )
            // The result arrives in onActivityResult under videoRequestCode.
            startActivityForResult(captureVideoIntent, videoRequestCode)
        } else {
            AppUtils.showShortToast("该设备无法录制视频")
            val promoCode = AccountManager.getInstance().userInfo.promoCode
            StatManager.getInstance().reportError(
                NullPointerException(
                    "promoCode=$promoCode 该设备无法录制视频"
                )
            )
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back moves through the WebView's page history while there is any; only then does the key
        // reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && getWebView()!!.canGoBack()) {
            getWebView()!!.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Stores stateView so the WebViewClient can change it later, and shows loading until the first
     * page finishes.
     */
    override fun initViews() {
        val mWebView = findViewById<WebView>(R.id.webView)
        configureWebView(mWebView)
        val stateView = findViewById<StateView>(R.id.stateView)
        this.stateView = stateView
        stateView.showLoading()
        findViewById<Button>(R.id.btnClose).setOnClickListener { this.finish() }

        PermissionHelper.requestPermissions(
            this@WebViewAuthActivity,
            PermissionHelper.mediaPermissions,
            WebViewAuthPermissionCallback(this@WebViewAuthActivity)
        )
    }

    /**
     * Only clears statusBarImmersive here.
     */
    override fun resetLoadingState() {
        statusBarImmersive = false
    }

    /**
     * 系统默认的配置
     * @param webView
     */
    override fun configureWebView(webView: WebView) {
        super.configureWebView(webView)
        webView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        webView.isScrollbarFadingEnabled = false
        webView.settings.displayZoomControls = false
        //推荐开启调试模式
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
    }

    override fun setupWebViewClient(webView: WebView) {
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Page callbacks can still arrive after the activity is destroyed, so views are
                // left alone then.
                if (isDestroyed) {
                    return
                }
                // Runs only while isPageFinished is false, which onPageStarted sets at each new
                // load.
                if (!isPageFinished) {
                    stateView?.state = -1
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                if (!isDestroyed) {
                    isPageFinished = false
                }
                LogUtils.logInfo("url=$url")
                // A substring match, so any URL containing the success address triggers it, and
                // each matching page start shows a new dialog.
                if (url?.contains("https://www.authsuccess.example") == true) {
                    val timerDialog = TimerDialog()
                    timerDialog.setOkListener {
                        startActivity(Intent(this@WebViewAuthActivity, ExtractionProgressActivity::class.java))
                        // Finishing keeps Back from returning to the finished check page.
                        finish()
                    }
                    timerDialog.showDialog(supportFragmentManager)
                }
            }
        }
    }

}
