/*
 * A configurable hint dialog fragment: callers chain setters that store the title, content, labels
 * and flags in fields, then call showDialog. Once the view exists, initView copies those fields
 * into the inflated views and decides which views are visible. Fields are read only in initView,
 * so setters take effect only if called before the view is created. Clicks on the positive,
 * negative or close views all go through onClick, which reports to the result or close listener
 * and then dismisses. Subclasses can override initView to change how the fields are applied.
 */
package com.eltetra.duowanenvelope.view.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.eltetra.commonlib.base.BaseDialogFragment
import com.eltetra.duowanenvelope.R
import shared.kit.app.util.HtmlTextSetter
import vendor.ui.layout.screen.size.util.ScreenUtils

open class CommonHintDialog : BaseDialogFragment(), View.OnClickListener {

    private var iconView: ImageView? = null
    private var closeView: ImageView? = null
    private var titleView: TextView? = null
    var contentView: TextView? = null
        private set
    private var hintView: TextView? = null
    private var positiveButton: TextView? = null
    var negativeButton: TextView? = null
        private set

    private var topSpaceView: View? = null

    private var iconRes = 0
    private var title: CharSequence? = null
    private var content: CharSequence? = null
    /**
     * Applied to the content view's gravity; only the two-argument setContent changes it from
     * centered.
     */
    private var gravity = Gravity.CENTER
    private var hint: String? = null
    private var cancelable = false
    private var showClose = false
    private var positiveLabel: String? = null
    private var negativeLabel: String? = null

    /**
     * Color resource ids for the button labels; 0 keeps the color set in the layout.
     */
    private var positiveColor = 0
    private var negativeColor = 0
    /**
     * When true, initView puts fixed labels on both buttons and skips the label, visibility and
     * color handling.
     */
    private var confirmMode = false

    var resultListener: OnResultListener? = null
        private set
    var closeListener: OnCloseListener? = null
        private set

    fun setTitle(title: String): CommonHintDialog {
        this.title = title
        return this
    }

    fun setContent(content: CharSequence): CommonHintDialog {
        this.content = content
        return this
    }

    fun setContent(content: CharSequence, gravity: Int): CommonHintDialog {
        this.content = content
        this.gravity = gravity
        return this
    }

    fun setDialogCancelable(cancelable: Boolean): CommonHintDialog {
        this.cancelable = cancelable
        return this
    }

    fun setShowClose(showClose: Boolean): CommonHintDialog {
        this.showClose = showClose
        return this
    }

    fun setPositiveLabel(positiveLabel: String): CommonHintDialog {
        this.positiveLabel = positiveLabel
        return this
    }

    fun setNegativeLabel(negativeLabel: String): CommonHintDialog {
        this.negativeLabel = negativeLabel
        return this
    }

    /**
     * Wraps the lambda in ListenerAdapter so onClick can call it through OnResultListener; a later
     * call replaces the earlier listener.
     */
    fun setResultListener(listener: (CommonHintDialog, Boolean) -> Unit): CommonHintDialog {
        resultListener = ListenerAdapter(listener)
        return this
    }

    fun showDialog(manager: FragmentManager) {
        showAllowingStateLoss(manager, javaClass.name)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (!isAdded) {
            return
        }
        // A ColorDrawable with no color is transparent, so only the inflated layout is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable())
        setStyle(STYLE_NO_INPUT, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
        // Width is 75% of the screen width, e.g. 1080 px gives 810; context must be non-null here
        // or this throws.
        val dialogWidth = (ScreenUtils.getScreenWidth(context!!) * 0.75).toInt()
        dialog?.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvPositive ->
                resultListener?.onResult(this, true)
            R.id.tvNegative ->
                resultListener?.onResult(this, false)
            R.id.ivClose ->
                closeListener?.onClose(this)
        }
        // Dismissal follows every click, including ids not matched above, and happens after the
        // listener has run.
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        applyTransparentWindow()
        return inflater.inflate(R.layout.dialog_common_hint, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    open fun initView(view: View) {
        iconView = view.findViewById<View>(R.id.ivIcon) as ImageView?
        closeView = view.findViewById<View>(R.id.ivClose) as ImageView?
        titleView = view.findViewById<View>(R.id.tvTitle) as TextView?
        contentView = view.findViewById<View>(R.id.tvContent) as TextView?
        hintView = view.findViewById<View>(R.id.tvHint) as TextView?
        positiveButton = view.findViewById<View>(R.id.tvPositive) as TextView?
        negativeButton = view.findViewById<View>(R.id.tvNegative) as TextView?
        topSpaceView = view.findViewById(R.id.mSpaceTop)

        positiveButton!!.setOnClickListener(this)
        negativeButton!!.setOnClickListener(this)
        closeView!!.setOnClickListener(this)

        // Only a positive resource id shows the icon; 0, the default, hides it.
        if (iconRes > 0) {
            iconView!!.setImageResource(iconRes)
            iconView!!.visibility = View.VISIBLE
        } else {
            iconView!!.visibility = View.GONE
        }
        titleView!!.text = title
        // Content goes through the HTML setter, so markup in it is rendered; empty content is
        // hidden just below.
        HtmlTextSetter.setHtmlContent(contentView!!, content.toString())
        contentView!!.gravity = gravity
        hintView!!.text = hint

        titleView!!.visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
        contentView!!.visibility = if (TextUtils.isEmpty(content)) View.GONE else View.VISIBLE
        hintView!!.visibility = if (TextUtils.isEmpty(hint)) View.GONE else View.VISIBLE

        closeView!!.visibility = if (showClose) View.VISIBLE else View.GONE
        // The top spacer shares the close button's visibility, so its space is reserved only when
        // the close button shows.
        topSpaceView!!.visibility = closeView!!.visibility

        if (!confirmMode) {
            positiveButton!!.text = positiveLabel
            negativeButton!!.text = negativeLabel
            // An empty or null label hides its button, so setting only a positive label gives a
            // single-button dialog.
            positiveButton!!.visibility = if (TextUtils.isEmpty(positiveLabel)) View.GONE else View.VISIBLE
            negativeButton!!.visibility = if (TextUtils.isEmpty(negativeLabel)) View.GONE else View.VISIBLE
            if (positiveColor != 0) {
                positiveButton!!.setTextColor(ContextCompat.getColor(context!!, positiveColor))
            }
            if (negativeColor != 0) {
                negativeButton!!.setTextColor(ContextCompat.getColor(context!!, negativeColor))
            }
        } else {
            positiveButton!!.text = "确定"
            negativeButton!!.text = "取消"
        }
        // Applied last, so the value from setDialogCancelable decides whether back presses and
        // outside touches dismiss the dialog.
        isCancelable = cancelable
    }

    interface OnResultListener {
        fun onResult(dialog: CommonHintDialog, result: Boolean)
    }

    interface OnCloseListener {
        fun onClose(dialog: CommonHintDialog)
    }
}
