/*
 * Formats an epoch-millisecond timestamp as a local date and time with milliseconds.
 */
package com.renretor.app.fcount.fcount.util

import java.util.Calendar
import java.util.Locale

object TimeUtil {
    /**
     * Uses the device's default time zone, and Calendar months start at 0, hence the +1. With a
     * UTC default zone, 0 gives 1970-01-01 00:00:00.000; Locale.ROOT keeps the digits ASCII.
     */
    fun formatTs(tsMillis: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = tsMillis
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        val second = calendar.get(Calendar.SECOND)
        val millisecond = calendar.get(Calendar.MILLISECOND)
        return String.format(
            Locale.ROOT,
            "%d-%02d-%02d %02d:%02d:%02d.%03d",
            year, month, day, hour, minute, second, millisecond
        )
    }
}
