/*
 * Shows a non-cancellable red packet dialog that displays the money amount and wires four controls
 * to RedPacketOpenClickListener. The caller must set money and listener before showing, because
 * the amount is formatted only when the view is created. RedPacketAnimatorListener reads listener
 * when the open animation ends. If animator is set, it is detached and cancelled when the view is
 * destroyed, so no late callback touches missing views.
 */
package app.ui.dialog

import android.animation.ObjectAnimator
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import app.base.LifecycleDialogFragment
import app.manager.StatManager
import unnamed.RedPacketOpenClickListener
import com.eltetra.duowanenvelope.R

class RedPacketDialog : LifecycleDialogFragment() {
    companion object

    interface RedPacketListener {
        fun onLogin()
        fun onOpened()
    }

    /**
     * Shown with two decimals in the default locale: 3.5 becomes 3.50.
     */
    var money = 0f
    var listener: RedPacketListener? = null
    var animator: ObjectAnimator? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTransparentDialogWindow()
        return inflater.inflate(R.layout.dialog_red_packet, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are removed before cancelling because cancel makes an Animator call
        // onAnimationEnd. That call would otherwise run the open-state changes and onOpened.
        animator?.removeAllListeners()
        animator?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatManager.getInstance().trackEvent("redpacket_dialog_show_pv")
        isCancelable = false
        // ORs the underline flag into the existing paint flags, so any flags already set are kept.
        requireView().findViewById<AppCompatTextView>(R.id.tvLogin).paintFlags =
            requireView().findViewById<AppCompatTextView>(R.id.tvLogin).paintFlags
                .or(Paint.UNDERLINE_TEXT_FLAG)
        val paint = requireView().findViewById<AppCompatTextView>(R.id.tvLogin).paint
        paint.isAntiAlias = true
        val value = "%.2f".format(money)
        requireView().findViewById<AppCompatTextView>(R.id.tvMoney).text = value
        // Each control gets its own RedPacketOpenClickListener built with a distinct index from 0
        // to 3 and this dialog.
        requireView().findViewById<TextView>(R.id.tvOpen)
            .setOnClickListener(RedPacketOpenClickListener(0, this))
        requireView().findViewById<AppCompatTextView>(R.id.tvLogin)
            .setOnClickListener(RedPacketOpenClickListener(1, this))
        requireView().findViewById<Button>(R.id.btnLogin)
            .setOnClickListener(RedPacketOpenClickListener(2, this))
        requireView().findViewById<ImageView>(R.id.ivClose)
            .setOnClickListener(RedPacketOpenClickListener(3, this))
    }

    override fun show(manager: FragmentManager, tag: String?) {
        showFragment(manager, tag)
    }
}
