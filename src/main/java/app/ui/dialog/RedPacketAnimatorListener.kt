/*
 * Reacts to the red packet dialog's open animation. On start it disables the open and login
 * controls. On end, if the dialog is still attached, it swaps the before-open layout for the
 * after-open one, hides the login text, shows the close button and calls the dialog's listener.
 */
package app.ui.dialog

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.eltetra.duowanenvelope.R

class RedPacketAnimatorListener(private val dialog: RedPacketDialog) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator?) {
        dialog.requireView().findViewById<TextView>(R.id.tvOpen).isEnabled = false
        dialog.requireView().findViewById<AppCompatTextView>(R.id.tvLogin).isEnabled = false
    }

    override fun onAnimationEnd(animation: Animator?) {
        // The animation may finish after the fragment is removed. Touching views then would make
        // requireView throw.
        if (!dialog.isAdded) return
        dialog.requireView().findViewById<Space>(R.id.mSpaceEmpty).visibility = View.GONE
        dialog.requireView().findViewById<LinearLayout>(R.id.llBeforeOpen).visibility = View.GONE
        dialog.requireView().findViewById<LinearLayout>(R.id.llAfterOpen).visibility = View.VISIBLE
        dialog.requireView().findViewById<AppCompatTextView>(R.id.tvLogin).visibility = View.GONE
        dialog.requireView().findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE
        dialog.listener?.onOpened()
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }

}
