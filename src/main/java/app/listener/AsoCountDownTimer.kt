/*
 * Shows an ASO task's time left on its screen. When the time runs out, it shows a timeout message,
 * calls AsoFloatManager.update, sets taskTimedOut and logs a stat.
 */
package app.listener

import android.os.CountDownTimer
import android.widget.TextView
import app.manager.AsoFloatManager
import app.manager.StatManager
import app.storage.TimeFormat
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.AsoTaskActivity

class AsoCountDownTimer(
    private val activity: AsoTaskActivity,
    private var remainingTime: Long,
    private val originTime: Long,
    millisInFuture: Long,
    interval: Long,
) : CountDownTimer(millisInFuture, interval) {

    override fun onFinish() {
        activity.findViewById<TextView>(R.id.tvTaskTimeRemaining).text = "已超时,请重新申请任务"
        AsoFloatManager.update(activity)
        activity.taskTimedOut = true
        StatManager.getInstance().trackPvUv("event_aso_time_out_timer_pv", "event_aso_time_out_timer_uv")
    }

    override fun onTick(millisUntilFinished: Long) {
        // Time left drops by originTime on each tick rather than following millisUntilFinished.
        // For example, from 3000 with originTime 1000, the ticks leave 2000, 1000, then 0, which
        // ends the timer early.
        remainingTime -= originTime
        if (remainingTime <= 0L) {
            cancel()
            onFinish()
        } else {
            activity.findViewById<TextView>(R.id.tvTaskTimeRemaining).text = "剩余时间: ${TimeFormat.formatDuration(remainingTime)}"
        }
    }
}
