/*
 * Shows a dialog for binding a friend's invite code before a deadline taken from the account's
 * user info. initView creates the presenter, computes the remaining time once, and registers on
 * the event bus. After that, each BindInviteCodeTimerEvent recomputes the countdown and canBind,
 * and onDestroyView unregisters. Submit checks canBind and a non-blank code, shows a loading
 * dialog and calls the presenter. The presenter reports back through onBindSuccess, which swaps
 * the input panel for the success panel, or through showError, which hides loading and shows a
 * toast. Both the close button and OK call dismissListener after dismissing.
 */
package com.eltetra.duowanenvelope.view.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.eltetra.commonlib.base.BaseDialogFragment
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.event.BindInviteCodeTimerEvent
import com.eltetra.duowanenvelope.bean.event.ClickSmartTaskImageEvent
import com.eltetra.duowanenvelope.bean.user.BindSourceBean
import com.eltetra.commonlib.eventbus.DuowanEvent
import app.util.AppUtils
import app.manager.AccountManager
import app.common.util.format.TimeFormatter
import app.module.main.mvp.contract.BindInvitePresenter
import app.module.main.mvp.contract.BindInviteView
import app.module.main.mvp.presenter.BindInvitePresenterImpl
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 显示/绑定邀请码弹窗
 */
class BindInviteCodeDialog : BaseDialogFragment(), BindInviteView {

    /**
     * Called after dismiss from the close button and from OK, but not when the dialog is dismissed
     * any other way.
     */
    interface DismissListener {
        fun onDismiss()
    }

    companion object {
        fun showDialog(manager: FragmentManager, listener: DismissListener) {
            val dialog = BindInviteCodeDialog()
            dialog.dismissListener = listener
            dialog.show(manager, "BindInviteCodeDialog")
        }
    }

    /**
     * Assigned in initView, so any use before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var presenter: BindInvitePresenter
    var dismissListener: DismissListener? = null
    /**
     * Only timeRefresh writes this, and it is true only while time remains.
     */
    var canBind = false //是否可以绑定
        private set


    override fun showError(errMsg: String) {
        // Hides the loading dialog that submit shows before calling the presenter.
        baseActivity?.hideLoadingDialog()
        AppUtils.showToast(errMsg)
    }

    /**
     * 初始化视图
     */
    fun initView() {
        presenter = BindInvitePresenterImpl(this)
        // One direct call sets the timer text and canBind before the first event arrives. It needs
        // the view, which exists here.
        timeRefresh(BindInviteCodeTimerEvent())
        isCancelable = false
        // This registration is paired with the unregister in onDestroyView, so timer events stop
        // before requireView would fail.
        DuowanEvent.eventBus.register(this)
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
            dismissListener?.onDismiss()
        }

        requireView().findViewById<TextView>(R.id.btnSubmit).setOnClickListener {
            if (canBind) {
                val edInviteCode = requireView().findViewById<EditText>(R.id.etInviteCode)
                // The code is trimmed first, so input made only of spaces counts as empty and is
                // rejected with a toast.
                val inviteCode = edInviteCode.text.toString().trim()
                if (TextUtils.isEmpty(inviteCode)) {
                    AppUtils.showToast("请输入邀请码")
                    return@setOnClickListener
                }
                baseActivity?.showLoadingDialog("绑定中...")
                presenter.bind(inviteCode)
            } else {
                AppUtils.showToast("绑定已截止！")
                // When the deadline has passed, the input panel is hidden and the llBindSuccess
                // panel is shown in its place.
                requireView().findViewById<LinearLayout>(R.id.llInput).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llBindSuccess).visibility = View.VISIBLE
            }
        }

        requireView().findViewById<TextView>(R.id.btnOk).setOnClickListener {
            dismiss()
            //主动发送自动打开事件给智能任务页面
            DuowanEvent.eventBus.post(ClickSmartTaskImageEvent())
            // The listener is notified after the dialog is dismissed and the smart-task event is
            // posted.
            dismissListener?.onDismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        applyTransparentWindow()
        return inflater.inflate(R.layout.dialog_bind_invite_code, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DuowanEvent.eventBus.unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        showAllowingStateLoss(manager, tag)
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, which this handler needs because it
     * updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun timeRefresh(event: BindInviteCodeTimerEvent) {
        // source_bind_time_left is compared with the current epoch seconds. If it is now + 90,
        // timeLeft is 90, which is formatted and followed by " 后截止". Zero or a negative value
        // marks the binding closed and disables submit.
        val timeLeft = AccountManager.getInstance().userInfo.source_bind_time_left - System.currentTimeMillis() / 1000
        canBind = timeLeft > 0
        if (timeLeft > 0) {
            requireView().findViewById<TextView>(R.id.tvBindTimer).text = TimeFormatter.formatSeconds(timeLeft) + " 后截止"
        } else {
            requireView().findViewById<TextView>(R.id.tvBindTimer).text = "已截止"
            requireView().findViewById<TextView>(R.id.btnSubmit).isEnabled = false
        }
    }


    override fun onBindSuccess(bean: BindSourceBean) {
        baseActivity?.hideLoadingDialog()
        requireView().findViewById<LinearLayout>(R.id.llInput).visibility = View.GONE
        // The success text shows the source returned by the presenter's bean.
        requireView().findViewById<TextView>(R.id.tvBindSource).text = "已成功绑定好友邀请码，\n绑定的邀请码：${bean.source}"
        requireView().findViewById<LinearLayout>(R.id.llBindSuccess).visibility = View.VISIBLE
        presenter.stop()
    }
}
