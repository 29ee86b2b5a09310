package com.eltetra.duowanenvelope.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.eltetra.commonlib.base.BaseDialogFragment
import com.eltetra.duowanenvelope.R
import app.manager.JumpManager

@Deprecated(message = "暂时没用，合并到一个对话框去了")
class BindInviteCodeSuccessDialog : BaseDialogFragment() {

    companion object

    fun initView() {
        // Back presses and outside touches do nothing, so only the two buttons close it.
        isCancelable = false
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.btnOk).setOnClickListener {
            dismiss()
            // If baseActivity is null, the dialog still closes but no deep link is opened.
            val activity = baseActivity
            activity?.apply {
                val host = "duowan://" + getString(R.string.hostTask)
                JumpManager.routeDeepLink(this, host)
            }
        }
    }

    override fun show(
        manager: FragmentManager,
        tag: String?
    ) {
        // Showing always goes through the state-loss-tolerant path, even when plain show is
        // called.
        showAllowingStateLoss(manager, tag)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        applyTransparentWindow()
        return inflater.inflate(R.layout.dialog_bind_invite_code_success, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
