/*
 * Bridges WebView page events to BaseWebViewActivity. Near the end of a page load it clears the
 * state view, and video posters come from a bundled drawable. File-chooser requests are routed by
 * their first accept type to video selection, an image source dialog or a generic content picker.
 * Every chooser path first stores the WebView's callback on the activity, where the result must
 * later be delivered.
 */
package app.listener

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import app.storage.LogUtils
import app.storage.StorageUtils
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.BaseWebViewActivity

/**
 * WebView Chrome 客户端
 * 处理 Web 内容的交互，包括文件选择、视频显示等
 */
class WebViewChromeClient(private val activity: BaseWebViewActivity) : WebChromeClient() {

    override fun getDefaultVideoPoster(): Bitmap? {
        return try {
            // Falls back to the default poster if decoding the bundled drawable throws.
            BitmapFactory.decodeResource(activity.applicationContext.resources, R.drawable.loading)
        } catch (e: Exception) {
            super.getDefaultVideoPoster()
        }
    }

    /** onProgressChanged 用于处理加载进度改变事件 */
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // At 99 or 100 percent the state view is set to -1, unless the activity is destroyed or
        // its state is locked.
        if (newProgress >= 99) {
            if (!activity.isDestroyed && !activity.isStateLocked) {
                activity.stateView?.setState(-1)
            }
        }
    }

    /**
     * 处理文件选择器请求，允许用户选择文件并处理选择结果
     * @param webView 当前WebView实例
     * @param filePathCallback 回调接口，用于处理文件选择结果
     * @param fileChooserParams 文件选择器的参数，定义文件类型和其他选项
     * @return 始终返回 true，表示已处理文件选择请求
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // 保存文件选择回调
        activity.filePathCallback = filePathCallback!!

        // Only the first accept type is checked; the video and image types return early, and all
        // others fall through.
        val acceptType: String = fileChooserParams!!.acceptTypes[0]
        LogUtils.logInfo("acceptType=$acceptType")

        // 根据文件类型分发处理
        when (acceptType) {
            "video/*" -> {
                activity.openVideoChooser(activity.videoRequestCode) //视频选择
                return true
            }
            "image/*" -> {
                showImagePickerDialog() //图片选择
                return true
            }
            else -> {
            }
        }

        val requestCode = activity.fileChooserRequestCode
        // 检查是否有存储权限
        if (!StorageUtils.hasPermission(activity)) {
            // Without storage permission the activity handles the request itself instead of
            // launching a picker.
            activity.startFileChooser(null)
            return true
        }

        // 创建文件选择Intent
        val intent = Intent().apply {
            // ACTION_PICK needs a data URI to pick from; a bare type is opened by GET_CONTENT.
            action = Intent.ACTION_GET_CONTENT
            type = "*/*"
        }
        activity.startActivityForResult(
            Intent.createChooser(intent, "选择要导入的文件"), requestCode
        )
        // Returning true tells WebView the request is handled, so the stored callback must be
        // invoked later.
        return true
    }

    /** 显示图片选择对话框 */
    private fun showImagePickerDialog() {
        // Dialog item index 0 is taking a photo and index 1 is picking from the album.
        val items = arrayOf("拍摄", "从相册中选择")
        AlertDialog.Builder(activity)
            .setOnCancelListener(WebViewCancelListener(activity))
            .setItems(items, ImagePickerChoiceListener(activity))
            .show() //提示框
    }
}
