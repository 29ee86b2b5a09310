/*
 * Shows a hint dialog whose title, HTML content, hint line, buttons and close icon come from
 * public fields. Callers set these fields directly or through the chainable setters before the
 * dialog is shown. bindViews copies the fields into the views once, when the view is created, and
 * hides each view whose text is empty or whose flag is off, so later field changes do not reach an
 * open dialog. Every click goes through onClick, which reports to the result or close listener and
 * then dismisses the dialog. onActivityCreated sizes the window to 75% of screen width.
 */
package app.ui.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.base.LifecycleDialogFragment
import unnamed.CommonUtils
import com.eltetra.duowanenvelope.R

/**
 * 可自定义按钮的提示弹窗，
 * [resultListener] 结果回调
 */
class CommonHintDialog : LifecycleDialogFragment(), View.OnClickListener {
    /**
     * The positive button reports true and the negative button reports false; the close icon does
     * not reach this listener.
     */
    interface ResultListener {
        fun onResult(dialog: CommonHintDialog, result: Boolean)
    }

    /**
     * Called only for the close icon, before the dialog dismisses.
     */
    interface CloseListener {
        fun onClose(dialog: CommonHintDialog)
    }

    /**
     * Wraps a Kotlin lambda so that setResultListener can accept one.
     */
    class ResultListenerAdapter(private val listener: (CommonHintDialog, Boolean) -> Unit) : ResultListener {
        override fun onResult(dialog: CommonHintDialog, result: Boolean) {
            listener(dialog, result)
        }
    }

    private lateinit var iconView: ImageView
    private lateinit var closeView: ImageView
    private lateinit var titleView: TextView
    private lateinit var contentView: TextView
    private lateinit var hintView: TextView
    private lateinit var positiveButton: TextView
    private lateinit var negativeButton: TextView
    private lateinit var spaceTopView: View

    var title: CharSequence? = null
    var content: CharSequence? = null
    var hint: String? = null
    /**
     * Copied to isCancelable in bindViews; it is false by default, so back presses and outside
     * touches do not dismiss the dialog unless a caller enables it.
     */
    var canCancel: Boolean = false
    var showClose: Boolean = false
    var positiveText: String? = null
    var negativeText: String? = null
    /**
     * Applied to the content text only; setContent(content) without a gravity keeps this value.
     */
    var gravity: Int = Gravity.CENTER
    var resultListener: ResultListener? = null
    var closeListener: CloseListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setTransparentDialogWindow()
        return inflater.inflate(R.layout.dialog_common_hint, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindViews(view)
    }

    private fun bindViews(view: View) {
        iconView = view.findViewById(R.id.ivIcon)
        closeView = view.findViewById(R.id.ivClose)
        titleView = view.findViewById(R.id.tvTitle)
        contentView = view.findViewById(R.id.tvContent)
        hintView = view.findViewById(R.id.tvHint)
        positiveButton = view.findViewById(R.id.tvPositive)
        negativeButton = view.findViewById(R.id.tvNegative)
        spaceTopView = view.findViewById(R.id.mSpaceTop)


        // All three clickable views share this fragment as their listener, and onClick tells them
        // apart by id.
        positiveButton.setOnClickListener(this)
        negativeButton.setOnClickListener(this)
        closeView.setOnClickListener(this)

        // The icon is never shown, because no field controls it.
        iconView.visibility = View.GONE

        titleView.text = title

        // FROM_HTML_MODE_COMPACT needs API 24 (N), so older devices use the one-argument form;
        // either way the content may carry HTML tags such as font colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentView.text = Html.fromHtml(content.toString(), Html.FROM_HTML_MODE_COMPACT)
        } else {
            contentView.text = Html.fromHtml(content.toString())
        }
        contentView.gravity = gravity
        hintView.text = hint

        titleView.visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
        contentView.visibility = if (TextUtils.isEmpty(content)) View.GONE else View.VISIBLE
        hintView.visibility = if (TextUtils.isEmpty(hint)) View.GONE else View.VISIBLE
        closeView.visibility = if (showClose) View.VISIBLE else View.GONE
        // The top spacer follows the close icon, so the space above the content appears only when
        // the icon does.
        spaceTopView.visibility = closeView.visibility

        positiveButton.text = positiveText
        negativeButton.text = negativeText
        // TextUtils.isEmpty treats null and an empty string alike: with a positive label set and
        // negativeText null, only the positive button shows.
        positiveButton.visibility = if (TextUtils.isEmpty(positiveText)) View.GONE else View.VISIBLE
        negativeButton.visibility = if (TextUtils.isEmpty(negativeText)) View.GONE else View.VISIBLE

        isCancelable = canCancel
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.tvPositive) {
            resultListener?.onResult(this, true)
        } else if (id == R.id.tvNegative) {
            resultListener?.onResult(this, false)
        } else if (id == R.id.ivClose) {
            closeListener?.onClose(this)
        }
        // Listeners run before this call, so the dialog is still attached while they execute;
        // clicks on any other id just dismiss.
        dismiss()
    }

    override fun onViewDestroyed() {
    }

    /**
     * 设置占据总宽度的百分比
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sizing is skipped once the fragment is detached, because context!! below needs an
        // attached fragment.
        if (!isAdded) return

        // A ColorDrawable with no color is transparent, which lets the layout's own background
        // show around the content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable())
        setStyle(
            DialogFragment.STYLE_NO_INPUT,
            android.R.style.Theme_Light_NoTitleBar_Fullscreen
        )
        val percent = 0.75

        val metrics = CommonUtils.getScreenWidth(context!!)
        // The width is truncated to whole pixels: a 1080 px screen gives 810 px.
        val dialogWidth = (metrics * percent).toInt()
        dialog?.window?.setLayout(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onViewDestroyed()
    }

    /**
     * Returns this so the call can be chained with setResultListener and show.
     */
    // Setters in call-chain form for the screens that configure the dialog step by step.
    fun setTitle(title: CharSequence?): CommonHintDialog { this.title = title; return this }
    fun setHint(hint: String?): CommonHintDialog { this.hint = hint; return this }
    fun setPositiveText(positiveText: String?): CommonHintDialog { this.positiveText = positiveText; return this }
    fun setNegativeText(negativeText: String?): CommonHintDialog { this.negativeText = negativeText; return this }
    fun setShowClose(showClose: Boolean): CommonHintDialog { this.showClose = showClose; return this }
    fun setCloseListener(closeListener: CloseListener?): CommonHintDialog { this.closeListener = closeListener; return this }

    fun setContent(content: CharSequence, gravity: Int): CommonHintDialog {
        this.content = content
        this.gravity = gravity
        return this
    }

    // The names the other copy's (view/dialog/CommonHintDialog) callers use.
    fun setContentWithGravity(content: CharSequence, gravity: Int): CommonHintDialog = setContent(content, gravity)
    /**
     * Keeps whatever gravity is already set, which is Gravity.CENTER unless changed earlier. For
     * example, after setContent(text, Gravity.START), a later setContent(other) stays START.
     */
    fun setContent(content: CharSequence): CommonHintDialog = setContent(content, gravity)
    fun setPositiveLabel(positiveText: String?): CommonHintDialog = setPositiveText(positiveText)
    fun setNegativeLabel(negativeText: String?): CommonHintDialog = setNegativeText(negativeText)
    /**
     * Returns Unit, so it ends a chain rather than continuing it.
     */
    fun showDialog(manager: FragmentManager) = show(manager)

    /**
     * Replaces any earlier result listener with a wrapper around the lambda.
     */
    fun setResultListener(listener: (CommonHintDialog, Boolean) -> Unit): CommonHintDialog {
        this.resultListener = ResultListenerAdapter(listener)
        return this
    }

    fun show(manager: FragmentManager) {
        // Uses the class's full name as the fragment tag, so every instance shares one tag.
        showFragment(manager, this.javaClass.name)
    }
}
