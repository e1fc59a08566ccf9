/*
 * Formats epoch-millisecond values as local date-time text for recall logs, using the system time
 * zone unless one is given. toLogTime builds zero-padded yyyy-MM-dd HH:mm:ss text, and the other
 * functions reuse it to add milliseconds, a raw epoch suffix or a UTC wall-clock conversion.
 */
package com.melsatra.inskmp.business.recall

import com.melsatra.inskmp.business.recall.analyser.brief.BriefUtcCreationTime
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlin.ranges.coerceIn

internal const val MEMORY_LOG_PREFIX = "[Memory]"

/**
 * 回忆过程日志时间格式：yyyy-MM-dd HH:mm:ss。
 */
internal fun Long.toLogTime(timeZone: TimeZone = TimeZone.currentSystemDefault()): String =
    Instant.fromEpochMilliseconds(this)
        .toLocalDateTime(timeZone).let { dateTime ->
            "${
                dateTime.year.toString().padStart(4, '0')
            }-${dateTime.monthNumber.toString().padStart(2, '0')}-${
                dateTime.dayOfMonth.toString().padStart(2, '0')
            } ${dateTime.hour.toString().padStart(2, '0')}:${
                dateTime.minute.toString().padStart(2, '0')
            }:${dateTime.second.toString().padStart(2, '0')}"
        }

internal fun Long.toLogTimeWithMillis(timeZone: TimeZone = TimeZone.currentSystemDefault()): String {
    // Milliseconds come from this % 1000, so 1700000000123 ends in ".123"; a negative remainder is
    // clamped to 0.
    return "${toLogTime(timeZone)}.${(this % 1000L).toInt().coerceIn(0, 999).toString().padStart(3, '0')}"
}

internal fun Long.toLogTimeForTester(timeZone: TimeZone = TimeZone.currentSystemDefault()): String {
    // Values of zero or below print a fixed invalid marker instead of a date.
    if (this <= 0L) return "无效(<=0)"
    return "${toLogTimeWithMillis(timeZone)} | epochMs=$this"
}

internal fun Long.toLogTimeFromUtcWallClock(timeZone: TimeZone): String {
    if (this <= 0L) return "无效(<=0)"
    return BriefUtcCreationTime.utcWallClockEpochMsToLocalEpochMs(
        this,
        timeZone
    ).toLogTimeWithMillis(timeZone)
}
