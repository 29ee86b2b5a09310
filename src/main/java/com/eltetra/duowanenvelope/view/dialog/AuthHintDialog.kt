/*
 * Shows a confirmation dialog before a user starts a one-time WeChat or Alipay verification.
 * showDialog stores the auth type and a listener on a new instance and shows it. onViewCreated
 * then runs initView, which builds the warning with the user's bound name, a clickable
 * privacy-policy line and the OK handler. OK calls onAgree and dismisses only when the agreement
 * checkbox is ticked; otherwise a toast asks the user to agree first. onActivityCreated sets the
 * window width to 84% of the screen after the dialog window exists.
 */
package com.eltetra.duowanenvelope.view.dialog

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.eltetra.commonlib.base.BaseDialogFragment
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.ProtocolActivity
import app.module.common.util.ToastUtil
import app.module.main.config.HostUrl
import app.module.main.manager.UserManager
import app.module.main.util.HtmlTextSetter
import app.module.main.mvp.listener.ActionListener
import ext.ui.kit.core.support.screen.ScreenUtils

class AuthHintDialog : BaseDialogFragment() {
    companion object {
        /**
         * The auth type and callback are set as plain fields before show, so initView can read
         * them once the view is created.
         */
        fun showDialog(manager: FragmentManager, authType: Int, callback: ActionListener?) {
            val dialog = AuthHintDialog()
            dialog.authType = authType
            dialog.authCallback = callback
            dialog.show(manager, AuthHintDialog::class.java.name)
        }
    }

    /**
     * May be null, in which case a confirmed OK still dismisses the dialog but notifies nobody.
     */
    private var authCallback: ActionListener? = null

    var title: String = ""
    var subtitle: String = ""
    var footer: String = ""
    /**
     * initView reads this flag, so it must be set before the view is created to have any effect.
     */
    var showCloseButton: Boolean = true //是否显示关闭按钮

    private var authType = 0 //0 微信 1支付宝

    /**
     * 初始化视图
     */
    fun initView() {
        isCancelable = false
        requireView().findViewById<ImageView>(R.id.ivClose).visibility = if (showCloseButton) View.VISIBLE else View.GONE
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }

        val user = UserManager.getInstance().userInfo
        // The text names Alipay and uses alipayName when authType is 1; any other value uses
        // WeChat and weixinRealName. A null name becomes an empty string, and the name sits inside
        // a black font tag that is passed as markup to HtmlTextSetter.
        val content = "每个用户仅有一次认证机会，请确保是绑定" + (if (authType == 1) "支付宝" else "微信") + "的用户<font color=\"black\">" + ((if (authType == 1) user.alipayName else user.weixinRealName) ?: "") + "</font>进行认证操作，否则认证不通过。"
        HtmlTextSetter.setHtml(requireView().findViewById<AppCompatTextView>(R.id.tvMessage), content)

        val spannableString = SpannableStringBuilder()
        spannableString.append("我已阅读并同意")
        // The span covers indices 0 to agreement.length, so the whole bracketed policy title is
        // clickable. The plain prefix is appended separately and is not clickable.
        val agreement = SpannableString("《" + getString(R.string.app_name) + "用户隐私政策》")
        agreement.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ProtocolActivity.start(context!!, "隐私政策", HostUrl.PRIVACY_AGREEMENT_URL)
            }

            // Only the colour is set, and super is not called, so the default underline of
            // ClickableSpan is not applied.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(context!!, R.color.blue)
            }
        }, 0, agreement.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableString.append(agreement)


        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        requireView().findViewById<TextView>(R.id.tvAgreement).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.tvAgreement).text = spannableString


        //确定按钮处理
        requireView().findViewById<Button>(R.id.btnOk).setOnClickListener {
            val checkBox = requireView().findViewById<CheckBox>(R.id.mCheckBox)
            // The checkbox is read at tap time, so ticking it after an earlier rejected tap lets
            // the next tap pass.
            if (checkBox.isChecked) {
                authCallback?.onAgree()
                dismiss()
            } else {
                ToastUtil.showToast("请阅读并同意下方隐私政策")
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //设置弹框宽度
        val width = (ScreenUtils.getScreenWidth(context) * 0.84).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        applyTransparentWindow()
        return inflater.inflate(R.layout.dialog_auth_hint, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Every show call, including the one in showDialog, goes through showAllowingStateLoss.
        showAllowingStateLoss(manager, tag)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
