/*
 * Turns a timestamp into a today, tomorrow or day-of-month label with hour and minute using the
 * default Calendar. It also turns a millisecond duration into a compact days-plus-clock string
 * built from the shared millisecond constants.
 */
package app.storage

import java.util.Calendar
import java.util.Date

class TimeFormat {


    companion object {


        /**
         * These are evaluated once at class load, so reassigning msPerMinute later does not change
         * msPerHour or msPerDay. formatDuration reads whichever values are current.
         */
        @JvmField
        var msPerMinute = 1 * 1000 * 60
        @JvmField
        var msPerHour = msPerMinute * 60
        @JvmField
        var msPerDay = msPerHour * 24

        fun formatTime(timestamp: Long): String = formatDayLabel(timestamp)

        fun formatDayLabel(_timestamp: Long): String {
            val nowCalendar = Calendar.getInstance()
            val toCalendar = Calendar.getInstance()
            toCalendar.time = Date(_timestamp)

            val nowDay = nowCalendar[Calendar.DAY_OF_MONTH]
            val toDay = toCalendar[Calendar.DAY_OF_MONTH]
            val toHour = toCalendar[Calendar.HOUR_OF_DAY]
            val toMinute = toCalendar[Calendar.MINUTE]
            // Single digits get a leading zero, so 8 gives "08".
            val formatedHour = (if (toHour < 10) "0" else "") + toHour.toString()
            val formatedMinute = (if (toMinute < 10) "0" else "") + toMinute.toString()

            // Year and day-of-year are compared with today and with the calendar day after today.
            // Example: now the 5th and timestamp the 6th at 08:03 gives "明日\n08:03".
            val tomorrowCalendar = Calendar.getInstance()
            tomorrowCalendar.add(Calendar.DAY_OF_YEAR, 1)
            if (toCalendar[Calendar.YEAR] == nowCalendar[Calendar.YEAR] && toCalendar[Calendar.DAY_OF_YEAR] == nowCalendar[Calendar.DAY_OF_YEAR]) {
                return "今日\n" + formatedHour + ":" + formatedMinute
            } else if (toCalendar[Calendar.YEAR] == tomorrowCalendar[Calendar.YEAR] && toCalendar[Calendar.DAY_OF_YEAR] == tomorrowCalendar[Calendar.DAY_OF_YEAR]) {
                return "明日\n" + formatedHour + ":" + formatedMinute
            } else {
                // Any other date shows only its day of month, so the same day in another month or
                // year gets the same label; for example the 20th at 09:05 gives "20日\n09:05".
                return "${toDay}日\n$formatedHour:$formatedMinute"
            }

        }

        fun formatDuration(_duration: Long): String {
            var duration = _duration
            // Zero and negative durations give the empty string.
            if (duration <= 0) {
                return ""
            }

            val dayCount = duration / msPerDay
            duration = duration % msPerDay

            val hourCount = duration / msPerHour
            duration = duration % msPerHour

            val minuteCount = duration / msPerMinute
            duration = duration % msPerMinute

            val secondCount = duration / 1000

            // Hours drop out when zero, and minutes are zero-padded only after an hour. For
            // example, 3723000 ms gives "1:02:03", 65000 gives "1:05", 5000 gives "5", 500 gives
            // "00" and 90061000 gives "1天1:01:01".
            return (if (dayCount > 0) "" + dayCount + "天" else "") +
                (if (hourCount > 0) "" + hourCount + ":" else "") +
                (if (minuteCount > 0 || hourCount > 0) (if (hourCount > 0) String.format("%02d", minuteCount) else "" + minuteCount) + ":" else "") +
                (if (minuteCount > 0 || hourCount > 0) String.format("%02d", secondCount) else if (secondCount > 0) "" + secondCount else "00")
        }


    }
}
