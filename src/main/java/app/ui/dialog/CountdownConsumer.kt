/*
 * Counts down on a button: each Long emission decrements the shared IntRef, and the tick value
 * itself is ignored. accept picks the branch from the owner's runtime type. At zero the button is
 * re-enabled and the owner's timer is disposed. Above zero the button stays disabled and shows the
 * seconds left.
 */
package app.ui.dialog

import android.widget.Button
import app.base.LifecycleDialogFragment
import com.eltetra.duowanenvelope.R
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.dialog_withdraw_success.*
import kotlin.jvm.internal.Ref

/**
 * Per-second tick for WithdrawSuccessDialog. It shares remaining with the dialog, which owns the
 * initial value. DisableMarketDialog's tick is [acceptMarket].
 */
class CountdownConsumer private constructor(private val owner: LifecycleDialogFragment, private val remaining: Ref.IntRef) : Consumer<Long> {

    /**
     * Only these two public constructors exist, so the owner is always one of the two dialog
     * types.
     */
    constructor(dialog: WithdrawSuccessDialog, remaining: Ref.IntRef) : this(dialog as LifecycleDialogFragment, remaining)

    constructor(dialog: DisableMarketDialog, counter: Ref.IntRef) : this(dialog as LifecycleDialogFragment, counter)

    override fun accept(t: Long?) {
        if (owner is DisableMarketDialog) {
            acceptMarket(owner, remaining)
            return
        }
        // Any owner that is not DisableMarketDialog came through the WithdrawSuccessDialog
        // constructor, so this cast holds.
        val dialog = owner as WithdrawSuccessDialog
        // The decrement comes before the check. From 2, the first tick shows "(1s)" disabled, and
        // the second reaches 0 and enables the button.
        remaining.element--
        if (remaining.element == 0) {
            dialog.btnOk.text = "我知道了"
            dialog.btnOk.isEnabled = true
            // Disposing here stops further ticks, so the counter never goes below zero.
            dialog.notifyDestroy()
        } else {
            dialog.btnOk.text = "我知道了（${remaining.element}s）"
            dialog.btnOk.isEnabled = false
        }
    }

    private fun acceptMarket(dialog: DisableMarketDialog, counter: Ref.IntRef) {
        counter.element--
        if (counter.element == 0) {
            // requireView throws if the dialog's view has already been destroyed.
            dialog.requireView().findViewById<Button>(R.id.btnOk)!!.text = "我知道了"
            dialog.requireView().findViewById<Button>(R.id.btnOk)!!.setEnabled(true)
            // This stops the interval once the countdown ends, as notifyDestroy does for the other
            // dialog.
            if (dialog.timer != null && !dialog.timer.isDisposed()) {
                dialog.timer.dispose()
            }
        } else {
            dialog.requireView().findViewById<Button>(R.id.btnOk)!!.text =
                "我知道了（${counter.element}s）"
            dialog.requireView().findViewById<Button>(R.id.btnOk)!!.setEnabled(false)
        }
    }

}
