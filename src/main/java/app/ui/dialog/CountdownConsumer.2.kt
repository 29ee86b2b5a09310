package app.ui.dialog

import android.widget.Button
import com.eltetra.duowanenvelope.R
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

/**
 * The counter sits in an IntRef so its value persists and changes across ticks.
 */
class CountdownConsumer(val dialog: DisableMarketDialog, val counter: Ref.IntRef) : Consumer<Long> {
    override fun accept(t: Long?) {
        // The counter is decremented before it is checked, so a start of 2 yields ticks reading 1
        // and then 0.
        counter.element--
        if (counter.element == 0) {
            dialog.requireView().findViewById<Button>(R.id.btnOk)!!.text = "我知道了"
            dialog.requireView().findViewById<Button>(R.id.btnOk)!!.setEnabled(true)
            // Stops the interval at zero so the enabled button is not rewritten.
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
