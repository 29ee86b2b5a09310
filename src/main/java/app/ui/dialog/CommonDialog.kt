/*
 * Builds a one-button alert dialog whose public fields are set before it is shown, either
 * directly, through the chainable setters, or through the companion helpers. Fields are read only
 * once the view exists, when notifyDestroy copies them into the inflated layout, hides empty
 * sections and wires the clicks. The OK button runs okCallback, the close icon runs cancelCallback
 * and the bottom text runs bottomCallback, and each of them then dismisses the dialog. Every
 * dismissal is then passed to dismissListener. Changing a field after the view is created has no
 * visible effect unless notifyDestroy runs again.
 */
package app.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.fragment.app.FragmentManager
import app.base.LifecycleDialogFragment
import app.storage.LogUtils
import unnamed.CommonUtils
import com.eltetra.duowanenvelope.R

open class CommonDialog : LifecycleDialogFragment() {
    // 标题
    var title: String = ""
    var titleColor = Color.parseColor("#212121")
    var message: String = ""
    /**
     * Values of 0 or below leave the layout's text size alone; a positive value is applied in sp.
     */
    var messageTextSize: Float = 0f
    var messageColor = Color.parseColor("#8A8A8A")
    var messageGravity: Int = Gravity.CENTER
    var hint = ""
    var hintTextSize: Float = 0f
    var hintColor = Color.parseColor("#8A8A8A")
    var hintGravity: Int = Gravity.CENTER
    /**
     * Only a positive resource id shows the icon; 0 hides the image view.
     */
    var iconResId: Int = 0
    /**
     * Passed to setCancelable, so by default the back key and outside touches do not close the
     * dialog.
     */
    var dialogCancelable: Boolean = false
    /**
     * Also keeps the top spacer visible, together with a non-empty bottomText.
     */
    var showClose: Boolean = true
    // 按钮文字
    var btnText: String = ""

    // 底部提示文字
    var bottomText: String = ""

    /**
     * Runs only when the OK button is tapped, before the dialog is dismissed.
     */
    var okCallback: ConfirmCallback? = null

    /**
     * Runs only for the close icon; back-key or programmatic dismissal does not call it.
     */
    var cancelCallback: DismissCallback? = null

    /**
     * Receives every dismissal, including those caused by the OK, close and bottom-text clicks.
     */
    var dismissListener: DialogInterface.OnDismissListener? = null

    var bottomCallback: ConfirmCallback? = null

    // 以类名作为 tag 显示对话框
    fun showDialog(manager: FragmentManager) = showFragment(manager, javaClass.name)

    /**
     * Sends the standard show call through the same showFragment path that showDialog uses.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        showFragment(manager,tag)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The window is made transparent before inflating, so the layout supplies the visible
        // dialog background.
        setTransparentDialogWindow()
        return inflater.inflate(R.layout.dialog_common, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding waits until the view exists because notifyDestroy reaches every widget through
        // requireView.
        notifyDestroy()
    }

    /**
     * Looks up each widget and applies the current field values; calling it again re-applies them
     * and replaces the click listeners. Example: with message "" and messageTextSize 0, tvMessage
     * is GONE and keeps its layout size.
     */
    open fun notifyDestroy(){
        setCancelable(dialogCancelable)
        // Visibility is judged on the raw string before HTML parsing, so a message made only of
        // markup such as "<br>" still shows the view.
        requireView().findViewById<TextView>(R.id.tvMessage).visibility = if(!TextUtils.isEmpty(message)) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tvHint).visibility = if(!TextUtils.isEmpty(hint)) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tvTitle).setTextColor(titleColor)
        requireView().findViewById<TextView>(R.id.tvMessage).setTextColor(messageColor)
        requireView().findViewById<TextView>(R.id.tvHint).setTextColor(hintColor)
        if(messageTextSize > 0) requireView().findViewById<TextView>(R.id.tvMessage).textSize = messageTextSize
        if(hintTextSize > 0) requireView().findViewById<TextView>(R.id.tvHint).textSize = hintTextSize
        requireView().findViewById<TextView>(R.id.tvTitle).text = title
        // API 24 and newer use the flag-taking overload, and older releases fall back to the
        // single-argument form. message, hint and bottomText are always parsed as HTML.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requireView().findViewById<TextView>(R.id.tvMessage).text = Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT)
            requireView().findViewById<TextView>(R.id.tvHint).text = Html.fromHtml(hint, Html.FROM_HTML_MODE_COMPACT)
        } else {
            requireView().findViewById<TextView>(R.id.tvMessage).text = Html.fromHtml(message)
            requireView().findViewById<TextView>(R.id.tvHint).text = Html.fromHtml(hint)
        }
        requireView().findViewById<TextView>(R.id.tvMessage).gravity = messageGravity
        requireView().findViewById<TextView>(R.id.tvHint).gravity = hintGravity
        if(iconResId > 0){
            requireView().findViewById<ImageView>(R.id.ivMessage).setImageResource(iconResId)
            requireView().findViewById<ImageView>(R.id.ivMessage).visibility = View.VISIBLE
        }else
            requireView().findViewById<ImageView>(R.id.ivMessage).visibility = View.GONE
        requireView().findViewById<Button>(R.id.btnOk).text = btnText
        // The button is looked up again at click time, so the view must still exist when the click
        // arrives.
        requireView().findViewById<Button>(R.id.btnOk).setOnClickListener { onOkClicked(requireView().findViewById(R.id.btnOk)) }
        requireView().findViewById<ImageView>(R.id.ivClose).visibility = if(showClose) View.VISIBLE else View.GONE
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            // cancelCallback runs first; dismiss then triggers onDismiss, so dismissListener fires
            // after it.
            cancelCallback?.onDismiss()
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvBottom).visibility = if(!TextUtils.isEmpty(bottomText)) View.VISIBLE else View.GONE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requireView().findViewById<TextView>(R.id.tvBottom).text = Html.fromHtml(bottomText, Html.FROM_HTML_MODE_COMPACT)
        } else {
            requireView().findViewById<TextView>(R.id.tvBottom).text = Html.fromHtml(bottomText)
        }
        // The listener is attached even when the text is hidden; it calls bottomCallback and then
        // dismisses.
        requireView().findViewById<TextView>(R.id.tvBottom).setOnClickListener {
            bottomCallback?.onConfirm()
            dismiss()
        }
        // The spacer is shown when either the close icon or the bottom text is visible, and
        // removed only when both are absent.
        requireView().findViewById<Space>(R.id.mSpaceTop).visibility  =  if(showClose || !TextUtils.isEmpty(bottomText)) View.VISIBLE else View.GONE
    }

    /**
     * Detaches the bottom click and makes the text INVISIBLE, so its space stays reserved. It
     * needs a created view, and a later notifyDestroy call shows the text again if bottomText is
     * non-empty.
     */
    fun notifyDestroyView(){
        requireView().findViewById<TextView>(R.id.tvBottom).setOnClickListener(null)
        requireView().findViewById<TextView>(R.id.tvBottom).visibility  =  android.view.View.INVISIBLE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 限制对话框的宽度
        val width = (CommonUtils.getScreenShortSide(requireContext()) * 0.74).toInt()
        dialog?.window?.setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    fun setMessage(message: String): CommonDialog {
        this.message = message
        return this
    }

    // Setters in call-chain form for the screens that configure the dialog step by step.
    fun setTitle(title: String): CommonDialog { this.title = title; return this }
    /**
     * Same effect as setMessage, because every message is parsed as HTML.
     */
    fun setHtmlMessage(message: String): CommonDialog { this.message = message; return this }
    fun setBtnText(btnText: String): CommonDialog { this.btnText = btnText; return this }
    fun setShowClose(showClose: Boolean): CommonDialog { this.showClose = showClose; return this }
    fun setBottomText(bottomText: String): CommonDialog { this.bottomText = bottomText; return this }
    fun setOutsideCancelable(cancelable: Boolean): CommonDialog { this.dialogCancelable = cancelable; return this }
    fun setCancelCallback(callback: DismissCallback?): CommonDialog { this.cancelCallback = callback; return this }
    fun setBottomCallback(callback: ConfirmCallback?): CommonDialog { this.bottomCallback = callback; return this }
    fun setDismissListener(listener: DialogInterface.OnDismissListener?): CommonDialog { this.dismissListener = listener; return this }

    // The builder names of the other copy (view/dialog/CommonDialog) that its callers use.
    fun withTitle(title: String): CommonDialog = setTitle(title)
    fun withMessage(message: String): CommonDialog = setMessage(message)
    fun withMessageStyle(@ColorInt color: Int, textSize: Float, gravity: Int): CommonDialog = setMessageStyle(color, textSize, gravity)
    fun withBtnText(btnText: String): CommonDialog = setBtnText(btnText)
    fun withShowClose(showClose: Boolean): CommonDialog = setShowClose(showClose)
    fun withBottomText(bottomText: String): CommonDialog = setBottomText(bottomText)
    fun withCancelable(cancelable: Boolean): CommonDialog = setOutsideCancelable(cancelable)
    /**
     * The lambda receives this dialog as its argument and replaces any earlier OK callback.
     */
    fun withOkCallback(listener: (CommonDialog) -> Unit): CommonDialog = setOkListener { listener.invoke(this) }
    fun withBottomCallback(listener: () -> Unit): CommonDialog = setBottomCallback(object : ConfirmCallback {
        override fun onConfirm() = listener.invoke()
    })
    /**
     * The DialogInterface argument is dropped; the listener runs on every dismissal.
     */
    fun withDismissCallback(listener: () -> Unit): CommonDialog = setDismissListener(DialogInterface.OnDismissListener { listener.invoke() })
    /**
     * Calls notifyDestroyView, so it only works after the view has been created.
     */
    fun hideBottomText() = notifyDestroyView()
    fun setContent(message: String): CommonDialog = setMessage(message)
    fun setPositiveLabel(btnText: String): CommonDialog = setBtnText(btnText)
    fun setOnPositiveListener(listener: () -> Unit): CommonDialog = setOkListener { listener.invoke() }

    override fun onDismiss(dialog: DialogInterface) {
        // super runs first, and the external listener is notified afterwards.
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    /**
     * A textSize of 0 keeps the layout's size, as notifyDestroy applies only positive values.
     */
    fun setMessageStyle(@ColorInt color: Int, textSize: Float, gravity: Int): CommonDialog {
        this.messageColor = color
        this.messageTextSize = textSize
        this.messageGravity = gravity
        return this
    }


    /**
     * The listener runs with this dialog as its receiver and overwrites any previous okCallback.
     */
    fun setOkListener(listener: (CommonDialog.() -> Unit)): CommonDialog {
        this.okCallback = object : ConfirmCallback{
            override fun onConfirm() {
                listener.invoke(this@CommonDialog)
            }
        }
        return this
    }

    // 处理确定按钮的点击
    open fun onOkClicked(btnOk: Button) {
        // 用户主动点击 OK 才回调
        okCallback?.onConfirm()
        // Dismissal comes after the callback, so the callback runs while the dialog is still
        // showing.
        dismiss()
    }

    companion object {
        // 最简版调用
        fun showSimpleDialog(manager: FragmentManager, title: String, message: String, btnText: String) {
            // No hint, no icon and no close icon, so OK is the only way out because cancelable
            // stays false.
            showCustomDialog(manager, title, message, "", 0, btnText, false, null)
        }

        // 最简版调用
        fun showSimpleDialogWithCallback(manager: FragmentManager, title: String, message: String, btnText: String, callback: ConfirmCallback?) {
            showCustomDialog(manager, title, message, "", 0, btnText, false,callback)
        }

        // The other copy's (view/dialog/CommonDialog.showInstallDialog) install prompt, under the
        // name the older home list calls it by.
        fun show(manager: FragmentManager, callback: ConfirmCallback?) {
            // The close icon is shown, and the message's <br> becomes a line break through HTML
            // parsing.
            showCustomDialog(manager, "安装赚钱", "未检测到安装该应用，<br>马上安装秒赚钱！", "", 0, "马上安装赚钱", true, callback)
        }

        fun showLoginTip(manager: FragmentManager) {
            showCustomDialog(manager, "登录提示", "手机需插入sim卡才能登录", "", 0, "确定", false, null)
        }

        /**
         * The context is captured by the callback and used only when OK is tapped.
         */
        fun showMobileNetworkTip(manager: FragmentManager, context: Context) {
            showCustomDialog(manager, "登录提示", "因服务商限制，<br>请开启<font color=\"red\">手机移动网络</font>登录",
                "", R.mipmap.pic_jyyyscaz, "去开启", true, object : ConfirmCallback {
                    override fun onConfirm() {
                        try {
                            val intent = Intent(Settings.ACTION_DATA_ROAMING_SETTINGS)
                            // NEW_TASK lets the settings screen start from a context that may not
                            // be an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(intent)
                        } catch (e: Exception) {
                            // If the first settings screen cannot be started, the error is logged
                            // and wireless settings are opened instead; this second start is not
                            // guarded.
                            LogUtils.logError("startNetworkSetting",e)
                            val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(intent)
                        }
                    }
                })
        }

        // 完整自定义调用
        fun showCustomDialog(
            manager: FragmentManager,
            title: String,
            message: String,
            hint: String,
            iconResId: Int,
            btnText: String,
            showClose: Boolean,
            okCallback: ConfirmCallback?,
        ) {
            // A new instance gets its fields before being shown, so notifyDestroy sees them;
            // dialogCancelable keeps its false default.
            val dialog = CommonDialog().apply {
                this.title = title
                this.message = message
                this.hint = hint
                this.iconResId = iconResId
                this.showClose = showClose
                this.btnText = btnText
                this.okCallback = okCallback
            }
            // Inside the companion, javaClass is the companion object's class, so this tag differs
            // from the one showDialog uses.
            dialog.showFragment(manager, javaClass.name)
        }


    }
}
