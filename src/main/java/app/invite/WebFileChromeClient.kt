/*
 * Chrome client for WebFragment's WebView that clears the loading state when a page is nearly
 * loaded without error, and serves HTML file inputs. onShowFileChooser stores the page's callback
 * on the fragment and then routes on the first accept type. Images get a camera-or-gallery dialog.
 * Videos and all other types open a system picker under the fragment's request codes. The results
 * return through WebFragment.onActivityResult.
 */
package app.invite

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
import com.eltetra.duowanenvelope.view.customView.stateView.StateView

class WebFileChromeClient(private val fragment: WebFragment) : WebChromeClient() {

    /** 视频播放相关的方法 */
    override fun getDefaultVideoPoster(): Bitmap? {
        // Falls back to the default poster if decoding the loading drawable throws.
        return try {
            BitmapFactory.decodeResource(fragment.getApplicationContext().resources, R.drawable.loading)
        } catch (e: Exception) {
            super.getDefaultVideoPoster()
        }
    }

    /** 进度变化 */
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // Progress of 99 or more counts as finished. The isAdded check skips a fragment that is no
        // longer attached, and an earlier load error leaves the error view showing.
        if (newProgress >= 99 && fragment.isAdded) {
            //加载完毕
            if (!fragment.hasLoadError) {
                fragment.requireView().findViewById<StateView>(R.id.mStateView).state = -1
            }
        }
    }

    /** Html文件获取相关 */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    override fun onShowFileChooser(webView: WebView?,
                                   filePathCallback: ValueCallback<Array<Uri>>?,
                                   fileChooserParams: FileChooserParams?): Boolean {
        // Stored before any dialog or picker opens, so the later answer reaches this chooser. Both
        // parameters must be non-null, or this line throws.
        fragment.filePathCallback = filePathCallback!!
        // Only the first accept type is checked, and only exact strings match. For example, an
        // input that accepts image/png falls through to the generic file picker.
        val acceptType = fileChooserParams!!.acceptTypes[0]
        LogUtils.logInfo("acceptType=$acceptType")
        when (acceptType) {
            "image/*" -> {
                val provideSources = arrayOf("拍摄", "从相册中选择")
                AlertDialog.Builder(fragment.requireContext())
                        .setOnCancelListener(WebFileCancelListener(fragment))
                        .setItems(provideSources, FileSourceClickListener(fragment))
                        .show()
                // Returning true tells WebView that the app will answer the callback itself.
                return true
            }
            "video/*" -> {
                // Videos reuse the image request code, so onActivityResult handles them in its
                // image branch.
                val requestCode = fragment.pickImageRequestCode
                if (!StorageUtils.hasStoragePermission(fragment.requireContext())) {
                    fragment.deliverFileResult(null)
                } else {
                    val i = Intent()
                    i.action = Intent.ACTION_PICK
                    i.type = "video/*"
                    fragment.startActivityForResult(Intent.createChooser(i, "选择要导入的视频"), requestCode)
                }
                return true
            }
        }

        val requestCode = fragment.pickFileRequestCode
        if (!StorageUtils.hasStoragePermission(fragment.requireContext())) {
            fragment.deliverFileResult(null)
        } else {
            val i = Intent()
            // ACTION_PICK needs a data URI to pick from; a bare type is opened by GET_CONTENT.
            i.action = Intent.ACTION_GET_CONTENT
            i.type = "*/*"
            fragment.startActivityForResult(Intent.createChooser(i, "选择要导入的文件"), requestCode)
        }
        return true
    }
}
