package app.ui.dialog

import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.dialog_withdraw_success.*
import kotlin.jvm.internal.Ref

/**
 * Per-second tick for WithdrawSuccessDialog. It shares remaining with the dialog, which owns the
 * initial value.
 */
class CountdownConsumer(private val dialog: WithdrawSuccessDialog, private val remaining: Ref.IntRef) : Consumer<Long> {

    override fun accept(t: Long?) {
        // Decrements before checking. Disposing at zero stops further ticks, which would otherwise
        // go negative and disable OK again.
        remaining.element--
        if (remaining.element == 0) {
            dialog.btnOk.text = "我知道了"
            dialog.btnOk.isEnabled = true
            dialog.notifyDestroy()
        } else {
            dialog.btnOk.text = "我知道了（${remaining.element}s）"
            dialog.btnOk.isEnabled = false
        }
    }

}
