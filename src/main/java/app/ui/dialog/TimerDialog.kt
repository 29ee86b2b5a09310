/*
 * A CommonDialog for a submitted authentication: notifyDestroy sets the review text, locks the
 * dialog and its close button, then counts down before the OK button becomes usable. The countdown
 * subscription is held in timer and disposed when the view is destroyed or the fragment is hidden.
 */
package app.ui.dialog

import android.widget.Button
import com.eltetra.duowanenvelope.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class TimerDialog : CommonDialog() {

    private lateinit var timer: Disposable

    override fun notifyDestroy() {
        title = "已提交审核"
        message = "认证审核时间为1-2个工作日，<br>请耐心等候..."

        isCancelable = false
        // OK is disabled before the base class renders, so it cannot be pressed before the first
        // countdown tick.
        requireView().findViewById<Button>(R.id.btnOk).apply {
            isEnabled = false
        }
        showClose = false
        super.notifyDestroy()

        // The interval emits immediately, so ticks read 3s, 2s and 1s; the fourth tick, three
        // seconds in, reaches 0 and enables the button.
        var downTime = 4
        // Ticks are observed on the main thread because each one updates the button's view.
        timer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (--downTime == 0) {
                        requireView().findViewById<Button>(R.id.btnOk).text = "我知道了"
                        requireView().findViewById<Button>(R.id.btnOk).isEnabled = true

                        // Disposing at zero stops further ticks, which would otherwise decrement
                        // downTime below zero.
                        if (timer != null && !timer.isDisposed) {
                            timer.dispose()
                        }
                    } else {
                        requireView().findViewById<Button>(R.id.btnOk).text = "我知道了（${downTime}s）"
                        requireView().findViewById<Button>(R.id.btnOk).isEnabled = false
                    }
                }
    }

    private fun notifyDetach() {
        if (timer != null && !timer.isDisposed) {
            timer.dispose()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        notifyDetach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            notifyDetach()
        }
    }
}
