package app.ui.dialog

import android.widget.Button
import app.base.LifecycleDialogFragment
import com.eltetra.duowanenvelope.R
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

/**
 * Per-second tick for WithdrawSuccessDialog and DisableMarketDialog. It shares remaining with the
 * dialog, which owns the initial value; at 0 the OK button is enabled and the dialog's timer stops.
 */
class CountdownConsumer private constructor(private val dialog: LifecycleDialogFragment, private val remaining: Ref.IntRef) : Consumer<Long> {

    constructor(dialog: WithdrawSuccessDialog, remaining: Ref.IntRef) : this(dialog as LifecycleDialogFragment, remaining)

    constructor(dialog: DisableMarketDialog, counter: Ref.IntRef) : this(dialog as LifecycleDialogFragment, counter)

    override fun accept(t: Long?) {
        // Decrements before checking. Disposing at zero stops further ticks, which would otherwise
        // go negative and disable OK again.
        remaining.element--
        val btnOk = dialog.requireView().findViewById<Button>(R.id.btnOk)
        if (remaining.element == 0) {
            btnOk.text = "我知道了"
            btnOk.isEnabled = true
            if (dialog is WithdrawSuccessDialog) {
                dialog.notifyDestroy()
            } else if (dialog is DisableMarketDialog && !dialog.timer.isDisposed) {
                dialog.timer.dispose()
            }
        } else {
            btnOk.text = "我知道了（${remaining.element}s）"
            btnOk.isEnabled = false
        }
    }

}
