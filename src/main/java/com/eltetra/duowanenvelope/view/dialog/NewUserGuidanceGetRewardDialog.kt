/*
 * Shows a reward amount for the new-user guidance flow and reports a single confirm action.
 * showDialog sets the amount and listener on a new instance before show; initView then writes the
 * amount with two decimals and wires the container tap. The dialog cannot be cancelled, so the
 * container tap is the only dismissal this class provides, and it always calls onConfirm before
 * dismissing.
 */
package com.eltetra.duowanenvelope.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.eltetra.commonlib.base.BaseDialogFragment
import com.eltetra.duowanenvelope.R

class NewUserGuidanceGetRewardDialog : BaseDialogFragment() {
    interface OnDialogClickListener {
        fun onConfirm()
    }

    private var rewardAmount = 0f // 当前奖励金额
    private var listener: OnDialogClickListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        applyTransparentWindow()
        return inflater.inflate(R.layout.dialog_new_user_guidance_get_reward, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    fun initView() {
        setCancelable(false)

        requireView().findViewById<ConstraintLayout>(R.id.clDialogContainer).setOnClickListener {
            // The listener runs before dismiss, while the fragment is still attached.
            listener?.onConfirm()
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvRewardAmount).apply {
            // 格式化显示金额，保留两位小数
            text = String.format("%.2f", rewardAmount)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        showAllowingStateLoss(manager, tag)
    }

    companion object {
        fun showDialog(manager: FragmentManager, amount: Float, onDialogClickListener: OnDialogClickListener) {
            val dialog = NewUserGuidanceGetRewardDialog()
            dialog.rewardAmount = amount
            dialog.listener = onDialogClickListener
            dialog.show(manager, "NewUserGuidanceGetRewardDialog")
        }
    }
}
