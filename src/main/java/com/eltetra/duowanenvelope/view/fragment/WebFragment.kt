/*
 * Shows a web page in a WebView inside a lazily loaded fragment, moves a shared state view between
 * loading, content and error, and connects the page's file inputs to native pickers. newInstance
 * puts the title and URL in the arguments. initLazyViews reads them and configures the WebView,
 * then loadData starts the load. Page callbacks set and clear netError, which decides whether
 * progress or finish events may show content. A file-chooser request stores the page's callback,
 * chooseFileByType launches a camera or picker activity, and onActivityResult turns the result
 * into a File that callbackFileResult hands back to the page.
 */
package com.eltetra.duowanenvelope.view.fragment

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog

import com.eltetra.commonlib.base.BaseLazyFragment
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.CommonWebActivity

import core.util.common.debug.Logger
import core.util.app.file.AlbumSaver
import core.util.app.view.state.RetryListener

import java.io.File

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.fragment_web.*

class WebFragment : BaseLazyFragment() {

    // Assigned in initWebView and used by onResume, onPause and the retry listener; because it is
    // lateinit, reading it before initWebView runs throws.
    lateinit var mWebView: WebView
    // Pending single-Uri callback stored by openFileChooser; callbackFileResult uses it only below
    // Lollipop.
    var uploadMessage: ValueCallback<Uri>? = null
    // Pending multi-Uri callback stored by onShowFileChooser; callbackFileResult uses it on
    // Lollipop and above.
    var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null
    // Set by showError and cleared by onPageStarted; while it is true, onPageFinished and
    // onProgressChanged leave the error view in place.
    var netError = false
    // Distinct request codes that onActivityResult matches on; openVideoPicker is also launched
    // with imageRequestCode, so video results go through the image branch.
    val cameraRequestCode = 0x1221
    val imageRequestCode = 0x1222
    val fileRequestCode = 0x1223
    // Camera output folder; launchCamera and onActivityResult both build the photo path from
    // photoDir and photoName, so the two must agree.
    val photoDir = Environment.getExternalStorageDirectory().toString() + "/DCIM"
    // Chosen fresh on each camera launch and read back when the camera result arrives.
    var photoName = ""

    var url: String = ""
    var title: String = ""

    companion object {
        @JvmField
        var urlKey = "KEY_URL"

        @JvmField
        var titleKey = "KEY_TITLE"

        @JvmStatic
        fun newInstance(title: String, url: String): WebFragment {
            val fragment = WebFragment()
            val bundle = Bundle()
            bundle.putString(urlKey, url)
            bundle.putString(titleKey, title)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initLazyViews() {
        // A missing key yields an empty string; the arguments!! call throws if the fragment was
        // created without arguments.
        title = arguments!!.getString(titleKey, "")
        url = arguments!!.getString(urlKey, "")
        initWebView(webView)
    }

    override fun loadData() {
        // Loading is shown first; the client callbacks later switch the view to content or to the
        // error state.
        mStateView.showLoading()
        webView.loadUrl(url)
    }

    fun initWebViewClient(webView: WebView) {
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Callbacks can arrive after the fragment has been detached, so state-view updates
                // are skipped then.
                if (!isAdded) {
                    return
                }
                if (!netError) {
                    mStateView.showContent()
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                if (!isAdded) {
                    return
                }
                // Clearing the flag on each new page start lets a page that failed before show
                // content after a retry.
                netError = false
            }

            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // Only main-frame failures show the error view; a failed image or script inside
                // the page does not.
                if (request?.isForMainFrame == true) {
                    showError(error!!.errorCode, error.description)
                }
            }

            // Every navigation opens in CommonWebActivity with this fragment's title, and
            // returning true keeps this WebView on its first page.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null) {
                    CommonWebActivity.start(context,title,url)
                }
                return true
            }

            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val u = request!!.url.toString()
                if (u != null) {
                    CommonWebActivity.start(context,title,u)
                }
                return true
            }
            // Older error callback; it carries no frame information, so any reported error shows
            // the error view.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                showError(errorCode, description)
            }
        }
    }

    fun initWebView(h5View: WebView) {
        mWebView = h5View
        h5View.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        val webSettings = h5View.settings
        webSettings.javaScriptEnabled = true
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.domStorageEnabled = true
        // Every load bypasses the cache and fetches from the network.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.allowFileAccess = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.loadsImagesAutomatically = true
        webSettings.defaultTextEncodingName = "utf-8"
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed content mode exists only from API 21, hence the version check.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // Clients are attached after the settings are applied; the clients are what drive the
        // state view and file choosing.
        initWebViewClient(h5View)
        initChromeClient(h5View)
        initDownloadListener(h5View)
    }

    fun initDownloadListener(webView: WebView) {
        // Downloads are handed to another app through ACTION_VIEW; if starting the activity
        // throws, the exception is only printed.
        webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            try {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun initChromeClient(mWebView: WebView) {
        mWebView.webChromeClient = object : WebChromeClient() {
            override fun getDefaultVideoPoster(): Bitmap? {
                try {
                    // Uses the loading drawable as the video poster and falls back to the default
                    // poster if decoding throws.
                    return BitmapFactory.decodeResource(applicationContext.resources, R.drawable.loading)
                } catch (e: Exception) {
                }
                return super.getDefaultVideoPoster()
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Content is shown at 99% progress, before onPageFinished, unless an error was
                // recorded; for example, progress 100 after a main-frame error leaves the error
                // view up.
                if (newProgress >= 99 && isAdded && !netError) {
                    mStateView.showContent()
                }
            }

            // Not an override; it stores the single-Uri callback and picks a picker from the
            // accept type.
            fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {
                uploadMessage = uploadMsg
                chooseFileByType(acceptType)
            }

            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
                uploadMessageAboveL = filePathCallback!!
                // Only the first accept type decides the picker; returning true means the fragment
                // takes responsibility for calling the callback.
                val type = fileChooserParams!!.acceptTypes[0]
                chooseFileByType(type)
                return true
            }
        }
    }

    fun chooseFileByType(acceptType: String) {
        Logger.log("acceptType=$acceptType")
        // Matching is by exact string, so "image/png" goes to the generic file picker. Cancelling
        // the image dialog sends null to the page; its first item opens the camera and its second
        // the gallery.
        when (acceptType) {
            "image/*" -> {
                val items = arrayOf("拍摄", "从相册中选择")
                AlertDialog.Builder(context).setOnCancelListener {
                    callbackFileResult(null)
                }.setItems(items) { _, which ->
                    when (which) {
                        0 -> {
                            launchCamera()
                        }
                        1 -> {
                            openImagePicker(imageRequestCode)
                        }
                        else -> {}
                    }
                }.show()
            }
            "video/*" ->{
                openVideoPicker(imageRequestCode)
            }
            else -> {
                openFilePicker(fileRequestCode)
            }
        }
    }

    // Hands the chosen file, or null when nothing was chosen, back to the page's file input.
    fun callbackFileResult(selectFile: File?) {
        // The SDK level picks which stored callback answers. A callback is cleared only after a
        // file has been delivered, so each pending request is answered with a file at most once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (uploadMessageAboveL != null) {
                if (selectFile == null) {
                    uploadMessageAboveL!!.onReceiveValue(null)
                } else {
                    val results = arrayOf(Uri.fromFile(selectFile))
                    uploadMessageAboveL!!.onReceiveValue(results)
                    uploadMessageAboveL = null
                }
            }
        } else {
            if (uploadMessage != null) {
                if (selectFile == null) {
                    uploadMessage!!.onReceiveValue(null)
                } else {
                    val result = Uri.fromFile(selectFile)
                    uploadMessage!!.onReceiveValue(result)
                    uploadMessage = null
                }
            }
        }
    }

    fun openFilePicker(requestCode: Int) {
        // When AlbumSaver reports unavailable, the page gets null at once instead of waiting for a
        // result.
        if (!AlbumSaver.isAvailable()) {
            callbackFileResult(null)
            return
        }

        val intent = Intent()
        intent.action = Intent.ACTION_PICK
        intent.type = "*/*"
        startActivityForResult(Intent.createChooser(intent, "选择要导入的文件"), requestCode)
    }

    fun launchCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // A millisecond timestamp plus ".png" gives each capture its own name under photoDir.
        photoName = System.currentTimeMillis().toString() + ".png"
        val dir = File(photoDir)
        // The folder is created first so the camera has somewhere to write the file.
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val uri = AlbumSaver.getFileUri(context, File(photoDir, photoName))
        // With EXTRA_OUTPUT set, the camera writes to that file, so onActivityResult reads the
        // photo from disk rather than from the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        startActivityForResult(intent, cameraRequestCode)
    }

    fun openImagePicker(requestCode: Int) {
        if (!AlbumSaver.isAvailable()) {
            callbackFileResult(null)
            return
        }

        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_PICK
        intent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        startActivityForResult(intent, requestCode)
    }

    fun openVideoPicker(requestCode: Int) {
        if (!AlbumSaver.isAvailable()) {
            callbackFileResult(null)
            return
        }

        val intent = Intent()
        intent.action = Intent.ACTION_PICK
        intent.type = "video/*"
        startActivityForResult(Intent.createChooser(intent, "选择要导入的视频"), requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any result other than OK, including a cancel, sends null so the page's chooser is
        // released.
        if (resultCode != Activity.RESULT_OK) {
            callbackFileResult(null)
            return
        }

        if (requestCode == cameraRequestCode) {
            // The camera branch ignores the data intent and rebuilds the path from photoDir and
            // photoName.
            val imageFile = File(photoDir, photoName)
            handleSelectedFile(imageFile)
        } else if (requestCode == imageRequestCode) {
            val uri: Uri? = data!!.data
            if (uri != null) {
                // The returned URI is turned into a filesystem path; if no path is found, the page
                // receives null.
                val path = AlbumSaver.getPathFromUri(context, uri)
                if (path != null) {
                    handleSelectedFile(File(path))
                } else {
                    callbackFileResult(null)
                }
            } else {
                callbackFileResult(null)
            }
        } else if (requestCode == fileRequestCode) {
            val uri: Uri? = data!!.data
            if (uri != null) {
                val path = AlbumSaver.getPathFromUri(context, uri)
                if (path != null) {
                    handleSelectedFile(File(path))
                } else {
                    callbackFileResult(null)
                }
            } else {
                callbackFileResult(null)
            }
        }
    }

    fun handleSelectedFile(file: File) {
        // Only an existing regular file is passed on; for example, if the camera wrote nothing,
        // isFile is false and null is sent.
        if (file.isFile) {
            callbackFileResult(file)
        } else {
            callbackFileResult(null)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_web
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Forwards the fragment's lifecycle so the WebView pauses and resumes with it.
        mWebView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mWebView.onPause()
    }

    // errorCode and description are not used in the message shown. Setting netError keeps later
    // progress or finish events from hiding the error, and the retry listener shows loading and
    // then reloads the current page.
    fun showError(errorCode: Int, description: CharSequence?) {
        if (!isAdded) {
            return
        }
        netError = true
        if (mStateView != null) mStateView.setNetErrorState("加载失败")
        mStateView.setRetryListener(object : RetryListener {
            override fun onClickRetry() {
                mStateView.showLoading()
                mWebView.reload()
            }
        })
    }
}
