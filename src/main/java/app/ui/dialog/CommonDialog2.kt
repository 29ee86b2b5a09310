/*
 * Shows a dialog with a title, an HTML message, an optional icon, an optional close icon and one
 * button. Callers fill the public fields and then call show, which goes through showFragment.
 * onViewCreated copies the fields into the views, and the companion show fills them for the title,
 * message and button case. Both clickable views get a DismissClickListener2 built with this dialog
 * and an index: 0 for the close icon, 1 for the button.
 */
package app.ui.dialog

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import app.base.LifecycleDialogFragment
import com.eltetra.duowanenvelope.R
import kotlinx.android.synthetic.main.dialog_common_big.*
import unnamed.CommonUtils
import unnamed.DismissClickListener2

class CommonDialog2 : LifecycleDialogFragment() {

    // Assign these before show(); onViewCreated reads them. They are not kept in arguments, so a
    // recreated fragment closes.
    var message: String = ""
    var title: String = ""
    var callback: OnConfirmListener? = null
    var buttonText: String = ""
    var iconRes = 0
    var closeVisible = true

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The width is 84% of the shorter screen side, so rotating does not widen it. For example,
        // 1080x1920 gives 907 px. The height follows the content.
        val width: Int = (CommonUtils.getScreenShortSide(context) * 0.84).toInt()
        dialog?.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setTransparentDialogWindow()
        return inflater.inflate(R.layout.dialog_common_big, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restored state means the fields are back at their defaults, so the dialog is dismissed
        // before any view is bound.
        if (savedInstanceState != null) return dismiss()
        // The back key and outside touches do not close it, so only the two click listeners can.
        setCancelable(false)
        ivClose.visibility = if (closeVisible) View.VISIBLE else View.GONE
        ivClose.setOnClickListener(DismissClickListener2(0, this))

        tvTitle.text = title
        // This clears any layout gravity, so the HTML text lays out from the start edge.
        tvMessage.gravity = Gravity.NO_GRAVITY
        // API 24 and later take an explicit mode. COMPACT separates block elements with single
        // line breaks. Older releases use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvMessage.text = Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT)
        } else {
            @Suppress("DEPRECATION")
            tvMessage.text = Html.fromHtml(message)
        }

        // The default of 0, or any negative value, hides the image instead of loading a resource.
        if (iconRes > 0) {
            ivMessage.setImageResource(iconRes)
            ivMessage.visibility = View.VISIBLE
        } else {
            ivMessage.visibility = View.GONE
        }
        btnOk.text = this.buttonText
        btnOk.setOnClickListener(DismissClickListener2(1, this))
    }

    /**
     * Routes the framework show through the base class's showFragment. The companion show also
     * ends up here.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        showFragment(manager, tag)
    }


    /**
     * This is the type of the callback field.
     */
    interface OnConfirmListener {

        fun onConfirm()
    }


    companion object {
        /**
         * Title, HTML message and one button that alone closes it (no icon, no close icon), as the
         * welfare center shows its sign-in rules.
         */
        fun show(manager: FragmentManager, title: String, message: String, btnText: String) {
            val dialog = CommonDialog2()
            dialog.title = title
            dialog.message = message
            dialog.buttonText = btnText
            dialog.closeVisible = false
            // The class name is the fragment tag.
            dialog.show(manager, CommonDialog2::class.java.name)
        }
    }

}
