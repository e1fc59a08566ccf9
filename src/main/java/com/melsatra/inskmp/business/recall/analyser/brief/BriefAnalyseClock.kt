package com.melsatra.inskmp.business.recall.analyser.brief

import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime

/**
 * brief 分析用时钟抽象。
 * nowMs 返回 epoch millis。
 */
fun interface BriefAnalyseClock {
    /**
     * Epoch milliseconds, which do not depend on time zone.
     */
    fun nowMs(): Long

    companion object {
        /** 系统时钟。 */
        val system: BriefAnalyseClock = BriefAnalyseClock { Clock.System.now().toEpochMilliseconds() }

        /** 固定时间点。 */
        fun fixed(epochMs: Long): BriefAnalyseClock = BriefAnalyseClock { epochMs }


        /**
         * 每次取值时返回按 [zone] 的当前日期加 [day] 天后当天 0 点的 epoch millis。
         *
         * 示例：
         * - day = -1，zone = UTC：now = 2026-07-21T03:45:17Z => 返回 2026-07-20T00:00:00Z
         * - day = 0，zone = Asia/Shanghai：now = 2026-07-20T18:05:00Z => 返回 2026-07-21T00:00:00+08:00 对应的毫秒值
         */
        fun upToNowDayOf(day: Int, zone: TimeZone = TimeZone.UTC): BriefAnalyseClock = BriefAnalyseClock { currentPlusDayOf(day = day, zone = zone) }

        /**
         * Runs on every nowMs() call, so a long-lived clock follows the real date. The day
         * boundary is midnight in zone, not in UTC. On a day where midnight is skipped,
         * atStartOfDayIn returns the first valid instant.
         */
        internal fun currentPlusDayOf(day: Int = 0, zone: TimeZone): Long {
            val currentMs = Clock.System.now().toEpochMilliseconds()
            val now = Instant.fromEpochMilliseconds(currentMs).toLocalDateTime(zone)
            val todayStartMs = now.date.plus(day, DateTimeUnit.DAY).atStartOfDayIn(zone).toEpochMilliseconds()
            return todayStartMs
        }
    }
}
