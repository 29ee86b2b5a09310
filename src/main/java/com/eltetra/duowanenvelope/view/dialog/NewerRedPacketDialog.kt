/*
 * Shows the novice red-packet popup, whose content and analytics depend on whether UserManager
 * reports the user as new. initView logs a show event, posts ClickRedPacketEvent on DuowanEvent,
 * formats maxReward and wires three taps. The packet calls onReceive, the underlined login text
 * calls onSignIn with this dialog, and the close icon only dismisses, giving the listener no
 * callback. Every tap handler dismisses afterwards, and the bottom row is hidden for new users.
 */
package com.eltetra.duowanenvelope.view.dialog

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.eltetra.commonlib.base.BaseDialogFragment
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.event.ClickRedPacketEvent
import com.eltetra.duowanenvelope.event.DuowanEvent
import app.common.core.manager.EventLogger
import app.common.core.manager.UserManager
import app.common.core.util.MoneyParser

class NewerRedPacketDialog : BaseDialogFragment() {
    interface OnRedPacketListener {
        fun onReceive()
        fun onSignIn(dialog:NewerRedPacketDialog)
    }

    private var listener: OnRedPacketListener? = null
    /**
     * Text form of the amount, replaced by showDialog and parsed by MoneyParser before it is
     * formatted.
     */
    private var maxReward:String = "0"
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        applyTransparentWindow()
        return inflater.inflate(R.layout.dialog_newer_red_packet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    // 判断是否是新用户
    fun isNewUser() :Boolean
    {
        return UserManager.getInstance().isNewUser()
    }

    fun initView() {
        if(isNewUser())
            EventLogger.onEvent("novice_red_envelope_popup_show")
        else
            EventLogger.onEvent("novice_red_envelope_popup_users_sign_in_show")

        // Posted each time initView runs, before any tap.
        DuowanEvent.getInstance().post(ClickRedPacketEvent())

        setCancelable(false)

        // ORs the underline flag into the existing flags so any other paint flags stay set.
        requireView().findViewById<AppCompatTextView>(R.id.tvLogin).paintFlags = requireView().
        findViewById<AppCompatTextView>(R.id.tvLogin).paintFlags or Paint.UNDERLINE_TEXT_FLAG

        requireView().findViewById<AppCompatTextView>(R.id.tvLogin).paint.isAntiAlias = true

        requireView().findViewById<TextView>(R.id.tvReward).apply {
            // 格式化显示金额，保留两位小数
            text = String.format("%.2f", MoneyParser.parse(maxReward))
        }
        requireView().findViewById<FrameLayout>(R.id.llBottom).apply {
            // Hidden for new users and shown otherwise, the same split that picks the sign-in
            // event names.
            visibility = if(isNewUser())
                View.GONE
             else View.VISIBLE
        }

        requireView().findViewById<ConstraintLayout>(R.id.llRedPacket).setOnClickListener {
            if(isNewUser())
                EventLogger.onEvent("novice_red_envelope_popup_receive_click")
            else
                EventLogger.onEvent("novice_red_envelope_popup_users_sign_in_receive_click")
            listener?.onReceive()
            dismiss()
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvLogin).setOnClickListener {
            EventLogger.onEvent("novice_red_envelope_popup_users_sign_in_sign_in_click")
            // The dialog is passed before dismiss runs, so the listener receives an instance that
            // is still showing.
            listener?.onSignIn(this)
            dismiss()
        }

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        showAllowingStateLoss(manager, tag)
    }

    companion object {
        fun showDialog(manager: FragmentManager, maxReward: String,listener: OnRedPacketListener) {
            val dialog = NewerRedPacketDialog()
            dialog.maxReward = maxReward
            dialog.listener = listener
            dialog.show(manager, "RedPacketDialog")
        }
    }
}
