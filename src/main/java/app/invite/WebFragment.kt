/*
 * Hosts a configured WebView for a title and URL passed as newInstance arguments. notifyDestroy
 * reads the arguments, sets up the WebView and installs its clients; notifyDetach then shows
 * loading and loads the URL, so notifyDestroy must run first. File inputs on the page start
 * pickers under the three request codes. onActivityResult turns each result into a File, and
 * deliverFileResult hands it to the stored filePathCallback. notifyStop switches the state view to
 * a network error with a retry.
 */
package app.invite

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import app.base.BaseLazyFragment
import app.storage.StorageUtils
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.customView.stateView.StateView
import java.io.File

/**
 * 公用网页加载界面
 */
class WebFragment : BaseLazyFragment() {
    private var url: String = ""
    var title: String = ""
    lateinit var webView: WebView
    /**
     * The pending chooser answer, set by WebFileChromeClient. It is cleared only after a file is
     * delivered.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Set by notifyStop and read by the chrome client, which then leaves the error view in place.
     */
    var hasLoadError: Boolean = false
    /**
     * Separate codes tell onActivityResult which picker returned; video picks share
     * pickImageRequestCode.
     */
    val takePhotoRequestCode = 0x1221
    val pickImageRequestCode = 0x1222
    val pickFileRequestCode = 0x1223
    /**
     * Camera photos are written to this folder and read back from the same folder using
     * photoFileName.
     */
    val imageDir = Environment.getExternalStorageDirectory().toString() + "/DCIM"
    /**
     * Set by FileSourceClickListener just before the camera starts.
     */
    var photoFileName: String = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_web
    }

    override fun notifyDestroy() {
        // Missing arguments make requireArguments throw, and missing keys fall back to empty
        // strings.
        title = requireArguments().getString(KEY_TITLE,"")
        url = requireArguments().getString(KEY_URL,"")
        val view: WebView = requireView().findViewById(R.id.webView)
        // Kept in a field because onPause, onResume and RetryListener use it after setup.
        this.webView = view
        view.setLayerType(2, null)
        val webSettings = view.settings
        webSettings.setJavaScriptEnabled(true)
        // 设置插件类型
        webSettings.pluginState = WebSettings.PluginState.ON
        // 使用宽视口
        webSettings.useWideViewPort = true
        // 缩放至屏幕大小
        webSettings.loadWithOverviewMode = true
        //设置网页是否高优先级加载
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        //是否支持缩放
        webSettings.setSupportZoom(true)
        webSettings.setBuiltInZoomControls(true)
        //是否显示缩放控制按钮
        webSettings.displayZoomControls = false
        // 开启 DOM storage
        webSettings.domStorageEnabled = true
        //设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        // 允许访问文件
        webSettings.setAllowFileAccess(true)
        // 支持通过JS打开新窗口
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        // 支持自动加载图片
        webSettings.loadsImagesAutomatically = true
        // 设置编码格式
        webSettings.defaultTextEncodingName = "utf-8"
        // 支持内容重新布局
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // 支持https和http链接混合
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        // WebFileChromeClient reads this fragment's callback, request codes and state view; the
        // other two handlers receive the fragment as well.
        view.setWebViewClient(CommonWebViewClient(this))
        view.setWebChromeClient(WebFileChromeClient(this))
        view.setDownloadListener(WebDownloadListener(this))
    }

    override fun notifyDetach() {
        requireView().findViewById<StateView>(R.id.mStateView).showLoading()
        // Relies on notifyDestroy having run, so the settings and clients are in place before the
        // first load.
        requireView().findViewById<WebView>(R.id.webView).loadUrl(url)
    }

    /**
     * Hands over only real files. A directory or a missing path answers with null, for example a
     * camera result whose PNG was never written.
     */
    fun onFileSelected(filePath: File) {
        if (filePath.isFile) {
            deliverFileResult(filePath)
        } else {
            deliverFileResult(null)
        }
    }

    /**
     * A file is wrapped as a one-element file URI array, and the callback is then cleared. Null
     * answers the callback but keeps it set. With no pending callback, nothing happens.
     */
    fun deliverFileResult(filePath: File?) {
        if (filePathCallback != null) {
            if (filePath != null) {
                val filePathUris = arrayOf(Uri.fromFile(filePath))
                filePathCallback!!.onReceiveValue(filePathUris)
                filePathCallback = null
            } else {
                filePathCallback!!.onReceiveValue(null)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Any non-OK result, including a user cancel, answers the page with no file before the
        // request code is checked.
        if (resultCode != Activity.RESULT_OK) {
            deliverFileResult(null)
            return
        }

        if (requestCode == takePhotoRequestCode) {
            // Rebuilds the camera path from imageDir and the name saved before capture; the result
            // intent is not read here.
            val path = File(imageDir, photoFileName)
            onFileSelected(path)
        } else if (requestCode == pickImageRequestCode) {
            // Throws if the result has no Intent. A null uri or an unresolved path answers the
            // callback with null.
            val uri = intent!!.data
            if (uri != null) {
                val path = StorageUtils.getPathFromUri(requireContext(), uri)
                if (path != null) {
                    onFileSelected(File(path))
                } else {
                    deliverFileResult(null)
                }
            } else {
                deliverFileResult(null)
            }
        } else if (requestCode == pickFileRequestCode) {
            // Resolved the same way as the image branch: the content URI must map to a filesystem
            // path through StorageUtils.
            val uri = intent!!.data
            if (uri != null) {
                val path = StorageUtils.getPathFromUri(requireContext(), uri)
                if (path != null) {
                    onFileSelected(File(path))
                } else {
                    deliverFileResult(null)
                }
            } else {
                deliverFileResult(null)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses the WebView with the fragment, which needs webView set by notifyDestroy.
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    /**
     * Marks the load as failed so that the chrome client stops clearing the state view, shows the
     * network error and wires Retry to reload. Returns early if the fragment is not attached.
     */
    public fun notifyStop() {
        if (!isAdded) {
            return
        }
        hasLoadError = true
        val vStateView: StateView? = view?.findViewById<StateView>(R.id.mStateView)
        vStateView?.setNetErrorState("加载失败")
        requireView().findViewById<StateView>(R.id.mStateView)
            .retryListener = RetryListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val KEY_URL: String = "KEY_URL"
        const val KEY_TITLE: String = "KEY_TITLE"
        /**
         * Stores the title and URL under the keys that notifyDestroy reads back.
         */
        fun newInstance(title: String, url: String): WebFragment {
            val fragment = WebFragment()
            val bundle = Bundle()
            bundle.putString(KEY_URL, url)
            bundle.putString(KEY_TITLE, title)
            fragment.arguments = bundle
            return fragment
        }
    }
}
