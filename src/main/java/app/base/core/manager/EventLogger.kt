package app.base.core.manager

import app.manager.StatManager

/**
 * Stat values and counters of a user kept between screens (WithdrawVideoDialog's watched-video
 * counts): put* records the value and reports it through StatManager, remove* forgets it once the
 * withdrawal no longer needs it.
 */
object EventLogger {
    private val values = HashMap<String, String>()
    private val counts = HashMap<String, String>()

    @JvmStatic
    fun putValue(key: String, value: String) {
        values[key] = value
        StatManager.getInstance().trackEventWithLabel(key, value)
    }

    @JvmStatic
    fun putCount(key: String, value: String) {
        counts[key] = value
        StatManager.getInstance().trackDailyEvent(key, value)
    }

    @JvmStatic
    fun removeValue(key: String) {
        values.remove(key)
    }

    @JvmStatic
    fun removeCount(key: String) {
        counts.remove(key)
    }
}
