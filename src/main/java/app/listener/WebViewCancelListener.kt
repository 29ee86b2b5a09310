/*
 * Clears the activity's pending photoFile when the image picker dialog is cancelled without a
 * choice.
 */
package app.listener

import android.content.DialogInterface
import com.eltetra.duowanenvelope.view.BaseWebViewActivity

/**
 * 选择图片弹窗取消监听
 */
class WebViewCancelListener(private val activity: BaseWebViewActivity) : DialogInterface.OnCancelListener {

    override fun onCancel(di: DialogInterface?) {
        activity.photoFile = null
    }
}
