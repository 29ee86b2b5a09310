/*
 * Builds and shows a one-button confirmation dialog fragment that has a title, an HTML-formatted
 * message and hint, an optional icon, an optional close icon and an optional bottom text link. A
 * caller configures it in one of two ways. The companion presets go through showCustomDialog,
 * which writes the fields directly. Otherwise a caller chains the with* setters on a new instance
 * and then calls showDialog. The fields are read only once, in initView, which onViewCreated runs
 * after onCreateView inflates dialog_common, so the dialog must be configured before it is shown.
 * Each tap on the button, the close icon or the bottom link runs its listener first and then
 * dismisses, and onDismiss then forwards to the dismiss listener.
 */
package com.eltetra.duowanenvelope.view.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.eltetra.commonlib.base.BaseDialogFragment
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.LoginActivity
import core.shared.base.login.LoginChecker
import core.shared.base.util.HtmlTextSetter
import core.shared.base.ui.listener.ActionListener
import core.shared.base.ui.listener.CloseCallback
import toolkit.android.common.support.helper.Navigator
import toolkit.android.common.support.helper.screen.ScreenUtils

/**
 * 信息确认弹窗 title + message + buttonText + callback
 */
class CommonDialog : BaseDialogFragment() {

    /**
     * Preset factories for fixed prompts; each one funnels into showCustomDialog with a particular
     * combination of icon, close-icon visibility and callback.
     */
    companion object {
        /**
         * Shows the wifi_close icon and a visible close icon, and passes the caller's callback
         * through unchanged, so the dialog dismisses after that callback's onConfirm runs.
         */
        fun showWifiCloseDialog(manager: FragmentManager, callback: ActionListener?) {
            showCustomDialog(
                manager,
                "\u767b\u5f55\u63d0\u793a",
                "\u56e0\u670d\u52a1\u5546\u9650\u5236\uff0c\u8bf7\u5173\u95edWiFi<br>\u4ec5\u4f7f\u7528<font color=\"red\">\u624b\u673a\u79fb\u52a8\u7f51\u7edc</font>\u767b\u5f55<br>\u767b\u5f55\u6210\u529f\u540e\u53ef\u6062\u590d\u4f7f\u7528WiFi",
                hint = "",
                iconRes = R.mipmap.wifi_close,
                showClose = true,
                btnText = "\u5173\u95edWiFi",
                callback = callback
            )
        }

        fun showWifiRestoreDialog(manager: FragmentManager, callback: ActionListener?) {
            showCustomDialog(
                manager,
                "\u6e29\u99a8\u63d0\u793a",
                "\u60a8\u5df2\u767b\u5f55\u6210\u529f<br>\u662f\u5426\u6062\u590d\u4f7f\u7528WiFi\uff1f",
                hint = "",
                iconRes = R.mipmap.wifi_open,
                showClose = true,
                btnText = "\u6062\u590d\u4f7f\u7528WiFi",
                callback = callback
            )
        }

        /**
         * Shows no icon and no close icon, and cancelable stays at its default of false, so the
         * button is the only way to leave this dialog.
         */
        fun showSimDialog(context: Context, manager: FragmentManager) {
            showCustomDialog(
                manager,
                "\u767b\u5f55\u63d0\u793a",
                "\u624b\u673a\u9700\u63d2\u5165sim\u5361\u624d\u80fd\u767b\u5f55",
                "",
                iconRes = 0,
                showClose = false,
                btnText = "\u786e\u5b9a",
                callback = LoginAction(context)
            )
        }

        /**
         * Arguments here are positional in the declared order hint, iconRes, btnText, showClose,
         * callback, so the second string after the message is the button text and true turns the
         * close icon on.
         */
        fun showMobileNetDialog(manager: FragmentManager, context: Context) {
            showCustomDialog(
                manager,
                "\u767b\u5f55\u63d0\u793a",
                "\u56e0\u670d\u52a1\u5546\u9650\u5236\uff0c<br>\u8bf7\u5f00\u542f<font color=\"red\">\u624b\u673a\u79fb\u52a8\u7f51\u7edc</font>\u767b\u5f55",
                "",
                R.mipmap.pic_jyyyscaz,
                "\u53bb\u5f00\u542f",
                true,
                WifiSettingsAction(context)
            )
        }

        /**
         * Shows no icon, no close icon and no callback, so the button does nothing except dismiss.
         */
        fun showSimpleDialog(
            manager: FragmentManager,
            title: String,
            message: String,
            btnText: String
        ) {
            showCustomDialog(
                manager,
                title,
                message,
                hint = "",
                iconRes = 0,
                showClose = false,
                btnText = btnText,
                callback = null
            )
        }

        fun showSimpleDialogWithCallback(
            manager: FragmentManager,
            title: String,
            message: String,
            btnText: String,
            callback: ActionListener?
        ) {
            showCustomDialog(
                manager,
                title,
                message,
                "",
                iconRes = 0,
                showClose = false,
                btnText = btnText,
                callback = callback
            )
        }

        /**
         * Sets private fields directly from the companion, which is allowed inside the class. The
         * call to show reaches the override below and therefore uses showAllowingStateLoss.
         */
        fun showCustomDialog(
            manager: FragmentManager,
            title: String,
            message: String,
            hint: String,
            @DrawableRes iconRes: Int,
            btnText: String,
            showClose: Boolean,
            callback: ActionListener?
        ) {
            val dialog = CommonDialog()
            dialog.title = title
            dialog.message = message
            dialog.hint = hint
            dialog.iconRes = iconRes
            dialog.showClose = showClose
            dialog.btnText = btnText
            dialog.okListener = callback
            dialog.show(manager, javaClass.name)
        }

        fun showInstallDialog(manager: FragmentManager, callback: ActionListener?) {
            showCustomDialog(
                manager,
                "\u5b89\u88c5\u8d5a\u94b1",
                "\u672a\u68c0\u6d4b\u5230\u5b89\u88c5\u8be5\u5e94\u7528\uff0c<br>\u9a6c\u4e0a\u5b89\u88c5\u79d2\u8d5a\u94b1\uff01",
                hint = "",
                iconRes = 0,
                showClose = true,
                btnText = "\u9a6c\u4e0a\u5b89\u88c5\u8d5a\u94b1",
                callback = callback
            )
        }

        /**
         * This starts LoginActivity only when LoginChecker.isLogin() returns false; otherwise the
         * confirm does nothing beyond the dismiss.
         */
        class LoginAction(private val context: Context) : ActionListener {
            override fun onConfirm() {
                if (!LoginChecker.isLogin()) {
                    LoginActivity.start(context)
                }
            }
        }

        /**
         * Confirm hands the stored context to Navigator.openSettings.
         */
        class WifiSettingsAction(private val context: Context) : ActionListener {
            override fun onConfirm() {
                Navigator.openSettings(context)
            }
        }
    }

    private var title = ""
    /**
     * Colors are parsed once, when the instance is created; a caller can change the title and hint
     * colors only through these fields, because no setter exists for them.
     */
    private var titleColor = Color.parseColor("#212121")

    private var message = ""
    private var messageColor = Color.parseColor("#8A8A8A")
    /**
     * A value of 0 means the layout's own text size is kept, since initView applies only sizes
     * greater than zero.
     */
    private var messageTextSize = 0f
    private var messageGravity = Gravity.CENTER

    private var hint = ""
    private var hintColor = Color.parseColor("#8A8A8A")
    private var hintTextSize = 0f
    private var hintGravity = Gravity.CENTER

    /**
     * Defaults to false, so back presses and outside taps do not close the dialog unless
     * withCancelable(true) is called.
     */
    private var cancelable = false
    /**
     * A value of 0 hides the icon view; initView shows the icon only for ids greater than zero.
     */
    private var iconRes = 0
    private var showClose = true
    private var btnText = ""
    /**
     * An empty value hides tvBottom, and it also hides the top spacer when showClose is false.
     */
    private var bottomText = ""
    private var bottomListener: ActionListener? = null
    private var closeListener: CloseCallback? = null
    /**
     * This is the only listener field that is public; showCustomDialog and withOkCallback both
     * assign it, and the later assignment wins.
     */
    var okListener: ActionListener? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Builder setters return this for chaining; their values take effect only if they are set
     * before the view is created, because initView reads them once.
     */
    fun withTitle(title: String): CommonDialog {
        this.title = title
        return this
    }

    fun withMessage(message: String): CommonDialog {
        this.message = message
        return this
    }

    fun withMessageStyle(color: Int, textSize: Float, gravity: Int): CommonDialog {
        this.messageColor = color
        this.messageTextSize = textSize
        this.messageGravity = gravity
        return this
    }

    fun withMessageGravity(gravity: Int): CommonDialog {
        this.messageGravity = gravity
        return this
    }

    fun withBtnText(btnText: String): CommonDialog {
        this.btnText = btnText
        return this
    }

    fun withBottomText(bottomText: String): CommonDialog {
        this.bottomText = bottomText
        return this
    }

    /**
     * This method calls requireView, so it throws if called before the view exists or after the
     * view is destroyed. INVISIBLE keeps the link's layout space, whereas initView's GONE
     * collapses it.
     */
    fun hideBottomText() {
        requireView().findViewById<TextView>(R.id.tvBottom).setOnClickListener(null)
        requireView().findViewById<TextView>(R.id.tvBottom).visibility = View.INVISIBLE
    }

    /**
     * This wraps the lambda in OkAction, so a tap on the bottom link runs the lambda and then
     * dismisses.
     */
    fun withBottomCallback(listener: () -> Unit): CommonDialog {
        this.bottomListener = OkAction(listener)
        return this
    }

    fun withIconRes(@DrawableRes iconRes: Int): CommonDialog {
        this.iconRes = iconRes
        return this
    }

    fun withCancelable(cancelable: Boolean): CommonDialog {
        this.cancelable = cancelable
        return this
    }

    fun withShowClose(showClose: Boolean): CommonDialog {
        this.showClose = showClose
        return this
    }

    /**
     * The lambda receives this dialog, which lets it read or act on the dialog before onOkClick
     * dismisses it.
     */
    fun withOkCallback(listener: (CommonDialog) -> Unit): CommonDialog {
        this.okListener = object : ActionListener {
            override fun onConfirm() {
                listener.invoke(this@CommonDialog)
            }
        }
        return this
    }

    fun withCloseListener(listener: () -> Unit): CommonDialog {
        this.closeListener = CloseAction(listener)
        return this
    }

    /**
     * This method and withDismissCallback share dismissListener, so only the last of them called
     * has any effect.
     */
    fun withDismissListener(listener: DialogInterface.OnDismissListener): CommonDialog {
        this.dismissListener = listener
        return this
    }

    fun withDismissCallback(listener: () -> Unit): CommonDialog {
        this.dismissListener = DismissAction(listener)
        return this
    }

    /**
     * Passes this class's name as the fragment tag.
     */
    fun showDialog(manager: FragmentManager) {
        super.show(manager, javaClass.name)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Applies the base class's dialog styling before inflation; the layout is inflated with
        // attachToRoot set to false because the dialog fragment attaches it.
        setupDialogStyle()
        return inflater.inflate(R.layout.dialog_common, container, false)
    }

    open fun initView() {
        // Copies the builder flag onto the fragment, which controls back-press and outside-touch
        // dismissal.
        isCancelable = cancelable
        requireView().findViewById<AppCompatTextView>(R.id.tvMessage).visibility =
            if (!TextUtils.isEmpty(message)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        requireView().findViewById<AppCompatTextView>(R.id.tvHint).visibility =
            if (!TextUtils.isEmpty(hint)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        requireView().findViewById<AppCompatTextView>(R.id.tvTitle).setTextColor(titleColor)
        requireView().findViewById<AppCompatTextView>(R.id.tvMessage).setTextColor(messageColor)
        requireView().findViewById<AppCompatTextView>(R.id.tvHint).setTextColor(hintColor)
        // Only a positive size overrides the layout; for example, 0f keeps the inflated default,
        // while 16f sets 16sp through TextView.textSize.
        if (messageTextSize > 0) {
            requireView().findViewById<AppCompatTextView>(R.id.tvMessage).textSize = messageTextSize
        }
        if (hintTextSize > 0) {
            requireView().findViewById<AppCompatTextView>(R.id.tvHint).textSize = hintTextSize
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvTitle).text = title
        // Message, hint and bottom text go through HtmlTextSetter, which is why the presets can
        // embed markup such as font tags and br line breaks.
        HtmlTextSetter.setHtmlText(
            requireView().findViewById<AppCompatTextView>(R.id.tvMessage),
            message
        )
        HtmlTextSetter.setHtmlText(
            requireView().findViewById<AppCompatTextView>(R.id.tvHint),
            hint
        )
        requireView().findViewById<AppCompatTextView>(R.id.tvMessage).gravity = messageGravity
        requireView().findViewById<AppCompatTextView>(R.id.tvHint).gravity = hintGravity
        // A resource id of 0 or less hides the image with GONE, so the layout collapses around it.
        if (iconRes > 0) {
            requireView().findViewById<AppCompatImageView>(R.id.ivMessage).setImageResource(iconRes)
            requireView().findViewById<AppCompatImageView>(R.id.ivMessage).visibility = View.VISIBLE
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.ivMessage).visibility = View.GONE
        }
        requireView().findViewById<Button>(R.id.btnOk).text = btnText
        // The click looks the button up again and delegates to onOkClick, which subclasses may
        // override.
        requireView().findViewById<Button>(R.id.btnOk).setOnClickListener(View.OnClickListener {
            onOkClick(
                requireView().findViewById<Button>(R.id.btnOk)
            )
        })
        requireView().findViewById<ImageView>(R.id.ivClose).visibility = if (showClose) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The close listener runs before dismiss, so it fires before the dismiss listener does.
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            closeListener?.onCloseClick()
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvBottom).visibility =
            if (!TextUtils.isEmpty(bottomText)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        HtmlTextSetter.setHtmlText(requireView().findViewById<TextView>(R.id.tvBottom), bottomText)
        // This handler is set even when tvBottom is GONE; hideBottomText later clears it.
        requireView().findViewById<TextView>(R.id.tvBottom).setOnClickListener {
            bottomListener?.onConfirm()
            dismiss()
        }
        // The top spacer shows when either the close icon or the bottom link is present; for
        // example, with showClose false and empty bottomText both are absent and the spacer
        // collapses.
        requireView().findViewById<Space>(R.id.mSpaceTop).visibility =
            if (showClose || !TextUtils.isEmpty(bottomText)) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }


    /**
     * Confirm runs before dismiss, so a listener that shows another dialog does so while this one
     * is still attached.
     */
    open fun onOkClick(btnOk: Button) {
        okListener?.onConfirm()
        dismiss()
    }

    /**
     * Routing every show through showAllowingStateLoss means showing after the host has saved its
     * state does not throw.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        showAllowingStateLoss(manager, tag)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The width is 74 percent of the screen, truncated; for example, 1080 px gives 799.2,
        // which becomes 799. The height wraps the content.
        val width = (ScreenUtils.getScreenWidth(context).toDouble() * 0.74).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }


    /**
     * Runs on every dismissal path, including the button, the close icon, the bottom link, and
     * back or outside taps when the dialog is cancelable, so the dismiss listener sees them all.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    /**
     * These small adapters turn no-argument lambdas into the listener interfaces that the builder
     * setters store.
     */
    class DismissAction(private val listener: () -> Unit) :
        DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
            listener()
        }
    }

    class CloseAction(private val listener: () -> Unit) :
        CloseCallback {
        override fun onCloseClick() {
            listener()
        }
    }

    class OkAction(private val listener: () -> Unit) :
        ActionListener {
        override fun onConfirm() {
            listener()
        }
    }

}
