package com.melsatra.inskmp.business.recall.analyser.brief.group

import com.melsatra.inskmp.business.recall.festival.FestivalControl
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.toLocalDateTime

/**
 * 逻辑日边界判定器。
 *
 *   - **普通时区**: `logicalDay = [t, t + interval)`, interval 由调用方指定 (默认 [GroupInterval.default]);
 *   - **节日**: 窗口由 [FestivalControl.resolveFestivalLogicalDay] 决定。
 */
object MemoryWorkDayGrouper {

    /**
     * @return `(groupStartMs, groupEndMs)` 左闭右开。
     */
    fun resolveInterval(ts: Long, timeZone: TimeZone): Pair<Long, Long> {
        return resolveInterval(ts, timeZone, GroupInterval.default)
    }

    /**
     * 带 interval 的逻辑日窗口解析。
     *
     * - **非节日日** (普通 case):
     *   1. startOfDayMs = 该时区本地 00:00
     *   2. offset = ts - startOfDayMs  (ts 距当天 00:00 的时长, 不小于 0)
     *   3. windowStart = startOfDayMs + (offset / intervalMs) * intervalMs
     *      — `[k*interval, (k+1)*interval)` 等分
     *   4. windowEnd = windowStart + intervalMs
     *
     * - **节日 case**:
     *   节日命中 → 窗口走 [FestivalControl.resolveFestivalLogicalDay] 返回的区间, interval 不起作用。
     *   若其返回 null, 落回普通切日路径，由 intervalMs 决定粒度。
     *
     * 左闭右开 `[groupStartMs, groupEndMs)`。
     */
    fun resolveInterval(ts: Long, timeZone: TimeZone, groupInterval: GroupInterval): Pair<Long, Long> {
        // The festival lookup uses only ts. timeZone matters only for the festival window and the
        // normal path.
        val key = FestivalControl.getFestivalTitleKey(ts)
        if (key != null) {
            // A festival window replaces interval slicing entirely. A null result falls through to
            // the normal path.
            FestivalControl.resolveFestivalLogicalDay(ts, key, timeZone)?.let { return it }
        }
        return resolveNormalInterval(ts, timeZone, groupInterval)
    }

    /** 普通日/自然日窗口：见 [resolveInterval] 注释的步骤 1~4。 */
    internal fun resolveNormalInterval(ts: Long, timeZone: TimeZone, groupInterval: GroupInterval): Pair<Long, Long> {
        val intervalMs = groupInterval.duration.inWholeMilliseconds
        val startOfDay = startOfDay(ts, timeZone)
        val offset = (ts - startOfDay).coerceAtLeast(0L)
        // This is the same arithmetic as BriefMemoryDayGrouper.computeWindow, so for non-festival
        // ts both return the same window. Example: 1d interval and ts at local 09:00 give offset
        // 9h and window [00:00, 00:00 + 24h).
        val windowStart = startOfDay + (offset / intervalMs) * intervalMs
        val windowEnd = windowStart + intervalMs
        return windowStart to windowEnd
    }

    private fun startOfDay(ts: Long, timeZone: TimeZone): Long {
        val instant = Instant.fromEpochMilliseconds(ts)
        val date = instant.toLocalDateTime(timeZone).date
        return date.atStartOfDayIn(timeZone).toEpochMilliseconds()
    }
}
