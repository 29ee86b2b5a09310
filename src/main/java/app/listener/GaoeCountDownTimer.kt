/*
 * Shows the time left on a Gaoe task screen. When the time runs out, it sets timedOut, shows a
 * timeout message and logs a timeout stat.
 */
package app.listener

import android.os.CountDownTimer
import android.widget.TextView
import app.manager.StatManager
import app.storage.TimeFormat
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.GaoeActivity

class GaoeCountDownTimer(
    private val activity: GaoeActivity,
    private var remainingTime: Long,
    private val originTime: Long,
    millisInFuture: Long,
    interval: Long,
) : CountDownTimer(millisInFuture, interval) {

    override fun onFinish() {
        activity.timedOut = true
        activity.findViewById<TextView>(R.id.tvTime).text = "已超时,请重新申请任务"
        StatManager.getInstance().trackPvUv("event_gaoe_time_out_timer_pv", "event_gaoe_time_out_timer_uv")
    }

    override fun onTick(millisUntilFinished: Long) {
        // Counts down by originTime on each tick and ignores millisUntilFinished. For example,
        // with originTime 1000, a start of 2500 leaves 1500, then 500, then ends on the third
        // tick.
        remainingTime -= originTime
        if (remainingTime <= 0L) {
            cancel()
            onFinish()
        } else {
            activity.findViewById<TextView>(R.id.tvTime).text = "剩余时间: ${TimeFormat.formatDuration(remainingTime)}"
        }
    }
}
