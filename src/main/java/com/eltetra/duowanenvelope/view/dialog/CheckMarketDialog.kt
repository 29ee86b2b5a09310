/*
 * Tells the user that a named app-market app was not found and offers a download button. The
 * message is set as HTML with appName inserted in red, so appName must be set before the view is
 * created. The download button calls the listener and then dismisses. The close icon only
 * dismisses, and the dialog cannot be cancelled in any other way.
 */
package com.eltetra.duowanenvelope.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.eltetra.commonlib.base.BaseDialogFragment
import com.eltetra.duowanenvelope.R
import app.common.util.format.HtmlTextSetter

/**
 * 检测应用市场
 */
class CheckMarketDialog : BaseDialogFragment() {

    companion object {
    }

    var listener: MarketListener? = null

    @JvmField
    var appName: String = ""

    fun initView() {
        isCancelable = false
        // The br tags split the message into four lines, and the font tag colors only appName.
        HtmlTextSetter.setTextByHTML(
            requireView().findViewById<AppCompatTextView>(R.id.tvMessage),
            "手机中未检测到<font color=\"red\">${appName}</font>" +
                    "<br>为了赚取更多的钱<br>请点击下载应用市场<br>便于完成任务 "
        )
        // The listener is notified before the dialog closes. If the listener is null, the button
        // only dismisses.
        requireView().findViewById<Button>(R.id.btnLoadMarket).setOnClickListener {
            listener?.onDownloadClick()
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        applyTransparentWindow()
        return inflater.inflate(R.layout.dialog_check_market, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface MarketListener {
        fun onDownloadClick()
    }
}
