package app.common.util.format

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Times as the server sends them: timestamps in seconds, shown in local time.
 */
object TimeFormatter {

    /** The timestamp (seconds) in the given SimpleDateFormat pattern. */
    @JvmStatic
    fun formatTime(seconds: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(seconds * 1000))

    /** Same as formatTime, for date-and-time patterns. */
    @JvmStatic
    fun formatDateTime(seconds: Long, pattern: String): String = formatTime(seconds, pattern)

    /** Parses text written in the pattern to a timestamp in seconds; 0 when it cannot be read. */
    @JvmStatic
    fun parseTime(text: String?, pattern: String): Long {
        if (text.isNullOrEmpty()) return 0
        return try {
            (SimpleDateFormat(pattern, Locale.getDefault()).parse(text)?.time ?: 0L) / 1000
        } catch (e: ParseException) {
            0
        }
    }

    /** A count of seconds as a countdown: HH:mm:ss, or mm:ss under an hour. */
    @JvmStatic
    fun formatSeconds(seconds: Long): String {
        val s = if (seconds < 0) 0 else seconds
        val h = s / 3600
        val m = s % 3600 / 60
        val sec = s % 60
        return if (h > 0) String.format(Locale.US, "%02d:%02d:%02d", h, m, sec)
        else String.format(Locale.US, "%02d:%02d", m, sec)
    }

    /** A count of seconds left (trial time, task deadline) as formatSeconds shows it. */
    @JvmStatic
    fun formatTime(seconds: Long): String = formatSeconds(seconds)

    @JvmStatic
    fun formatDuration(seconds: Long): String = formatSeconds(seconds)
}
