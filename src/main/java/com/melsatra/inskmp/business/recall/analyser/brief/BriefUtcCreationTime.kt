/*
 * Converts timestamps that hold UTC wall-clock readings into true epoch times for a chosen time
 * zone.
 */
package com.melsatra.inskmp.business.recall.analyser.brief

import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

public object BriefUtcCreationTime {

    /**
     * 将 UTC 挂钟毫秒对应的日历时间，按目标时区 [timeZone] 重新解释为毫秒；非正值原样返回。
     */
    public fun utcWallClockEpochMsToLocalEpochMs(utcWallClockEpochMs: Long, timeZone: TimeZone): Long {
        if (utcWallClockEpochMs <= 0L) {
            return utcWallClockEpochMs
        }

        // Reads the millis as a UTC date and time, then places that same date and time in
        // timeZone. For a zone at UTC+8 the result is eight hours earlier.
        return Instant.fromEpochMilliseconds(utcWallClockEpochMs)
            .toLocalDateTime(TimeZone.UTC)
            .toInstant(timeZone)
            .toEpochMilliseconds()
    }
}
