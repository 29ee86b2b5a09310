/*
 * Builds a non-cancelable confirmation dialog with a title, an HTML message, an optional icon, a
 * button label and an optional close button. The companion show copies all of these into fields
 * before the fragment is shown. onCreateView inflates the layout, onViewCreated calls initView to
 * apply the fields, and onActivityCreated then sizes the window. The button calls
 * OnConfirmListener and dismisses, while the close icon only dismisses.
 */
package com.eltetra.duowanenvelope.view.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.eltetra.commonlib.base.BaseDialogFragment
import com.eltetra.duowanenvelope.R
import shared.core.app.text.HtmlTextSetter
import y.a.a.a.a.h.a_2

class CommonBigDialog : BaseDialogFragment() {
    interface OnConfirmListener {
        fun onConfirm()
    }

    /**
     * These values live only in fields set by the companion show, so a recreated dialog closes
     * (onViewCreated).
     */
    private var title: String = ""
    private var message: String = ""
    private var iconRes: Int = 0
    private var buttonText: String = ""
    private var listener: OnConfirmListener? = null
    private var showClose: Boolean = true

    fun initView() {
        isCancelable = false
        view!!.findViewById<ImageView>(R.id.ivClose).visibility =
            if (showClose) View.VISIBLE else View.GONE
        view!!.findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        view!!.findViewById<AppCompatTextView>(R.id.tvTitle).text = title
        // Clears any gravity on tvMessage before the HTML text is set.
        view!!.findViewById<AppCompatTextView>(R.id.tvMessage).gravity = Gravity.NO_GRAVITY
        HtmlTextSetter.setHtmlText(
            view!!.findViewById<AppCompatTextView>(R.id.tvMessage),
            message
        )
        // Zero or a negative value means no icon, so the view is hidden. The four-argument show
        // always takes this path because it passes 0.
        if (iconRes > 0) {
            view!!.findViewById<AppCompatImageView>(R.id.ivMessage).setImageResource(iconRes)
            view!!.findViewById<AppCompatImageView>(R.id.ivMessage).visibility = View.VISIBLE
        } else {
            view!!.findViewById<AppCompatImageView>(R.id.ivMessage).visibility = View.GONE
        }
        view!!.findViewById<Button>(R.id.btnOk).text = buttonText
        view!!.findViewById<Button>(R.id.btnOk).setOnClickListener {
            // The listener runs before dismiss and may be null, in which case the button only
            // closes the dialog.
            listener?.onConfirm()
            dismiss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // dialog takes 84% of the screen width
        val width = (a_2.b(context) * 0.84).toInt()
        // The height wraps the content, and the safe calls skip sizing if there is no dialog or
        // window.
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        applyTransparentWindow()
        return inflater.inflate(R.layout.dialog_common_big, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) return dismiss()
        initView()

    }

    /**
     * Every show, including the companion's, goes through showAllowingStateLoss.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        showAllowingStateLoss(manager, tag)
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        fun show(manager: FragmentManager, title: String, message: String, btnText: String) {
            // Shows no icon, no close button and no listener, so the button only dismisses.
            show(manager, title, message, 0, btnText, false, null)
        }
        fun show(
            manager: FragmentManager, title: String, message: String,
            iconRes: Int,
            btnText: String,
            showClose: Boolean,
            listener: OnConfirmListener?
        ) {
            var dlg = CommonBigDialog()
            dlg.title = title
            dlg.message = message
            dlg.iconRes = iconRes
            dlg.showClose = showClose
            dlg.buttonText = btnText
            dlg.listener = listener
            // Inside the companion, this refers to the companion object, so the tag is the
            // companion's class name, not CommonBigDialog's.
            dlg.show(manager, this.javaClass.name)
        }
    }
}
