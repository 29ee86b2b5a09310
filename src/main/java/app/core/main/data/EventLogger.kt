package app.core.main.data

import app.manager.StatManager

/**
 * The older screens' statistics calls, sent through the app's StatManager. They come in pairs (see
 * StatKeys): the first of a pair counts each time (log/report/recordStart), the second once per
 * user and day (Stat/Custom/record/recordEnd); a value goes along as the event's label.
 */
object EventLogger {
    @JvmStatic
    fun logEvent(key: String, value: String? = null) = count(key, value)

    @JvmStatic
    fun logStat(key: String) = countDaily(key, null)

    @JvmStatic
    fun reportEvent(key: String, value: String? = null) = count(key, value)

    @JvmStatic
    fun reportStat(key: String) = countDaily(key, null)

    @JvmStatic
    fun reportCustomEvent(key: String) = countDaily(key, null)

    @JvmStatic
    fun reportEventValue(key: String, value: String) = count(key, value)

    @JvmStatic
    fun reportCustomEventValue(key: String, value: String) = countDaily(key, value)

    @JvmStatic
    fun recordEvent(key: String, value: String? = null) = countDaily(key, value)

    @JvmStatic
    fun recordStart(key: String) = count(key, null)

    @JvmStatic
    fun recordEnd(key: String) = countDaily(key, null)

    @JvmStatic
    fun recordStartValue(key: String, value: String) = count(key, value)

    @JvmStatic
    fun recordEndValue(key: String, value: String) = countDaily(key, value)

    /** The last value put under each key (WithdrawVideoDialog's watched-video counts), reported as it is put. */
    private val values = HashMap<String, String>()

    @JvmStatic
    fun putValue(key: String, value: String) {
        values[key] = value
        count(key, value)
    }

    @JvmStatic
    fun putCount(key: String, value: String) {
        values[key] = value
        countDaily(key, value)
    }

    @JvmStatic
    fun removeValue(key: String) {
        values.remove(key)
    }

    @JvmStatic
    fun removeCount(key: String) = removeValue(key)

    @JvmStatic
    fun log(key: String, value: String? = null) = count(key, value)

    @JvmStatic
    fun logUserEvent(key: String) = countDaily(key, null)

    @JvmStatic
    fun logEventValue(key: String, value: String) = count(key, value)

    @JvmStatic
    fun trackEvent(key: String) = countDaily(key, null)

    @JvmStatic
    fun trackEventValue(key: String, value: String) = countDaily(key, value)

    @JvmStatic
    fun reportError(e: Throwable) = StatManager.getInstance().reportError(e)

    private fun count(key: String, value: String?) {
        if (value == null) StatManager.getInstance().trackEvent(key)
        else StatManager.getInstance().trackEventWithLabel(key, value)
    }

    private fun countDaily(key: String, value: String?) {
        if (value == null) StatManager.getInstance().trackDailyEvent(key)
        else StatManager.getInstance().trackDailyEvent(key, value)
    }
}
