/*
 * Shows a reward prompt for the new-user guidance flow with an amount, a follow-up text line and
 * an optional finger image. The companion showDialog is the entry point: it writes every setting
 * straight onto a fresh instance before show, and initView reads them once the view exists. A tap
 * on the container reports onConfirm and closes the dialog. Every close, whether from that tap or
 * a back press when cancelable, reports onDismissed.
 */
package com.eltetra.duowanenvelope.view.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.eltetra.commonlib.base.BaseDialogFragment
import com.eltetra.duowanenvelope.R

class NewUserGuidanceGetMoreRewardDialog : BaseDialogFragment() {
    interface OnDialogListener {
        fun onConfirm()
        fun onDismissed()
    }

    private var rewardAmount = 0f // 当前奖励金额
    private var listener: OnDialogListener? = null
    /**
     * Passed to setCancelable in initView; false stops back presses and outside taps from closing
     * the dialog.
     */
    private var cancelable = false
    private var fingerVisible = false
    /**
     * Replaced by showDialog, so the default text only appears if the dialog is built some other
     * way.
     */
    private var moreRewardText: String = "还有0元红包待领取" // 默认文案

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        applyTransparentWindow()
        return inflater.inflate(R.layout.dialog_new_user_guidance_get_more_reward, container, false)
    }

    // 对话框关闭时通知监听器
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismissed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    fun initView() {
        setCancelable(cancelable)

        requireView().findViewById<ConstraintLayout>(R.id.clDialogContainer).setOnClickListener {
            listener?.onConfirm()
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvRewardAmount).apply {
            // 格式化显示金额，保留两位小数
            text = String.format("%.2f", rewardAmount)
        }
        requireView().findViewById<TextView>(R.id.tvMoreReward).apply {
            text = moreRewardText
        }
        requireView().findViewById<ImageView>(R.id.ivFinger).apply {
            // GONE rather than INVISIBLE, so a hidden finger takes no layout space.
            visibility = if (fingerVisible) View.VISIBLE else View.GONE
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        showAllowingStateLoss(manager, tag)
    }

    companion object {
        /**
         * Builds and shows the dialog in one call; the fixed tag is the name it is added under in
         * the FragmentManager.
         */
        fun showDialog(manager: FragmentManager,
                       amount: Float,
                       moreRewardText: String,
                       bCancel: Boolean,
                       fingerVisible: Boolean,
                       onDialogListener: OnDialogListener
        ) {
            val dialog = NewUserGuidanceGetMoreRewardDialog()
            dialog.rewardAmount = amount
            dialog.moreRewardText = moreRewardText
            dialog.cancelable = bCancel
            dialog.fingerVisible = fingerVisible
            dialog.listener = onDialogListener
            dialog.show(manager, "NewUserGuidanceGetMoreRewardDialog")
        }
    }
}
