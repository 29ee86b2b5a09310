/*
 * Builds a non-cancelable authentication hint dialog whose content width is 84% of the screen's
 * short side. The message is HTML-rendered with the account's Alipay name shown in black, followed
 * by an agreement line whose title is an AgreementSpan. Close and OK clicks go to
 * PrivacyDialogClickListener with codes 0 and 1 plus this fragment. Callers use showFragment,
 * which stores the ConfirmCallback in presenter before showing, so presenter is already set when
 * the listeners run.
 */
package app.ui.dialog

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import app.base.LifecycleDialogFragment
import app.manager.AccountManager
import unnamed.CommonUtils
import unnamed.PrivacyDialogClickListener
import com.eltetra.duowanenvelope.R

/**
 * 认证提示弹窗
 *
 */
class AuthHintDialog : LifecycleDialogFragment() {

    companion object {
        fun showFragment(manager: FragmentManager, presenter: ConfirmCallback) {
            AuthHintDialog().apply { this.presenter = presenter }.show(manager, AuthHintDialog::class.java.name)
        }
    }

    var presenter: ConfirmCallback? = null
    var showClose: Boolean = true

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Width is computed after the dialog exists so its window can be resized; for example a
        // 1080 px short side gives 907.2, truncated to 907, while height wraps the content.
        val w = (CommonUtils.getScreenShortSide(context) * 0.84).toInt()
        dialog?.window?.setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        setTransparentDialogWindow()
        return inflater.inflate(R.layout.dialog_auth_hint, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back press and outside touches cannot dismiss the dialog, so only the close and OK
        // listeners end it.
        isCancelable = false
        view.findViewById<ImageView>(R.id.ivClose).let {
            // showClose must be changed before the view is created, because it is read only here.
            it.visibility = if (showClose) View.VISIBLE else View.GONE
            it.setOnClickListener(PrivacyDialogClickListener(0, this))
        }

        "每个用户仅有一次认证机会，请确保是绑定支付宝的用户<font color=\"black\">${AccountManager.getInstance().getUserInfo().alipayName}</font>进行认证操作，否则认证不通过。"
                .also {
                    // The flag-taking fromHtml overload exists from API 24; older devices fall
                    // back to the single-argument form.
                    val htmlText = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(it, Html.FROM_HTML_MODE_COMPACT)
                    } else {
                        Html.fromHtml(it)
                    }
                    view.findViewById<AppCompatTextView>(R.id.tvMessage).setText(htmlText)
                }

        val spanText = SpannableStringBuilder()
        spanText.append("我已阅读并同意")

        val userSpan = SpannableString("《零钱试玩用户隐私政策》").apply {
            // The span covers the whole bracketed title, from index 0 to its length, so any tap on
            // it opens the policy.
            setSpan(AgreementSpan(this@AuthHintDialog), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        spanText.append(userSpan)
        view.findViewById<TextView>(R.id.tvAgreement).let {
            // Without LinkMovementMethod the TextView does not route touches to ClickableSpan, and
            // the policy link would never fire.
            it.movementMethod = LinkMovementMethod.getInstance()
            it.text = spanText
        }

        view.findViewById<Button>(R.id.btnOk).setOnClickListener(PrivacyDialogClickListener(1, this))
    }

    /**
     * The tag argument is a String, so this calls a showFragment overload taking a tag rather than
     * the companion's ConfirmCallback version.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        showFragment(manager, tag)
    }
}
