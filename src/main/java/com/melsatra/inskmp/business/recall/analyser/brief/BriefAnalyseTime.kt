/*
 * Computes the start of a recent-days window in local time: it takes the local date of now, finds
 * that day's midnight, then steps back recentWindowDays - 1 calendar days so that today counts as
 * the first day.
 */
package com.melsatra.inskmp.business.recall.analyser.brief

import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.minus
import kotlinx.datetime.toLocalDateTime

/** brief 分析公用时间计算。 */
internal object BriefAnalyseTime {
    /** 按本地时区得到近 [recentWindowDays] 天的起点。 */
    fun cutoffMs(now: Long, timeZone: TimeZone, recentWindowDays: Int): Long {
        val nowLocalDate = Instant.fromEpochMilliseconds(now).toLocalDateTime(timeZone).date
        val todayStart = nowLocalDate.atStartOfDayIn(timeZone).toEpochMilliseconds()

        // 窗口包含今天
        // now 往前第 recentWindowDays - 1 天的本地零点
        val todayStartInstant = Instant.fromEpochMilliseconds(todayStart)
        // Example: with a window of 30 days and now at 15 March 10:00 local, the result is 14
        // February 00:00 local. A window of 1 gives today's midnight, and 0 gives tomorrow's.
        return todayStartInstant
            .minus(recentWindowDays - 1, DateTimeUnit.DAY, timeZone)
            .toEpochMilliseconds()
    }
}
