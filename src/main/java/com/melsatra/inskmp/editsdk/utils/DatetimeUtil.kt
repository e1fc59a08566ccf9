/*
 * Wall-clock helpers based on the system clock and the JVM default time zone, which
 * toEpochMilliseconds uses to read the project's LocalDateTime fields.
 */
package com.melsatra.inskmp.editsdk.utils

import java.time.ZoneId
import java.util.TimeZone

object DatetimeUtil {



    fun nowEpochMilliseconds(): Long {
        return System.currentTimeMillis()
    }

    fun nowEpochSeconds(): Long {
        return System.currentTimeMillis() / 1000
    }

    fun LocalDateTime.toEpochMilliseconds(): Long {
        // Milliseconds times 1_000_000 fill the nanosecond field.
        return java.time.LocalDateTime.of(
            year,
            month,
            day,
            hour,
            minute,
            second,
            millisecond * 1_000_000
        )
            .atZone(ZoneId.systemDefault())
            .toInstant()
            .toEpochMilli()
    }

    fun getTimeZoneOffsetInMs(): Int {
        // rawOffset leaves out daylight saving, so during summer time it differs from the actual
        // offset.
        return TimeZone.getDefault().rawOffset
    }
}
