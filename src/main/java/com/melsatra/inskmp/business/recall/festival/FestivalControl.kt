/*
 * Holds a process-wide festival configuration and answers whether a millisecond timestamp, or a
 * whole time span, falls inside a festival window. installParsedConfig and installTitleResMap fill
 * the shared state, and the enabled flag must be true before any lookup returns anything other
 * than null. Each public lookup walks priorityOrder, skips keys without a config or without a date
 * rule, and sends the rule through a when over the FestivalDateRule subtypes to matching point,
 * span and window helpers. Gregorian and nth-weekday rules build candidate windows in neighbouring
 * years, lunar rules ask FestivalLunarCalculator for candidate day starts near the timestamp, and
 * weekend and range rules build whole-day bounds. Gregorian months are zero-based and weekdays use
 * java.util.Calendar numbering, because dates are built with month + 1 and weekday offsets are
 * computed from Calendar-style numbers.
 */
package com.melsatra.inskmp.business.recall.festival

import java.time.DayOfWeek
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime

/**
 * A control facade for managing festival-related operations.
 *
 * This object serves as a central point for:
 * - Feature toggle (enabled/disabled)
 * - Festival title mapping management
 * - Festival window detection for timestamps/ranges
 */
object FestivalControl {

    /**
     * Starts false and only setEnabledForTest writes it, so every lookup returns null until that
     * call sets it to true.
     */
    private var enabled: Boolean = false

    /**
     * Mapping of festival keys to their title resource IDs.
     */
    private val festivalTitleResMap: MutableMap<String, Int> = mutableMapOf()

    /** 优先级列表，先写的节日优先匹配 */
    private var priorityOrder: List<String> = emptyList()

    /** 节日配置，按 key 索引 */
    private val _festivalConfigMap: MutableMap<String, FestivalConfig> = mutableMapOf()

    /**
     * Read-only view of the same map object, not a copy, so contents replaced later by
     * installParsedConfig show up through it.
     */
    val festivalConfigMap: Map<String, FestivalConfig>
        get() = _festivalConfigMap

    /**
     * Sets the enabled state (intended for unit tests).
     *
     * @param enabled The desired enabled state
     */
    fun setEnabledForTest(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * Gets the festival title resource ID for the given festival key.
     *
     * @param festivalKey The festival key for internal lookup
     * @return The resource ID for the festival title, or null if the festival is not found
     */
    fun getFestivalTitleResId(festivalKey: String): Int? {
        if (!enabled) return null
        // Keys absent from the installed title map give null, the same result as a disabled
        // control.
        return festivalTitleResMap[festivalKey]
    }

    /**
     * 根据毫秒时间戳判断是否落在某个节日窗口内（按系统默认时区）。
     *
     * @param timeMs 毫秒时间戳
     * @return 节日名 key，未命中返回 null
     */
    fun getFestivalTitleKey(timeMs: Long): String? {
        if (!enabled) return null
        // The point lookup always uses the device's current default zone, so the same timestamp
        // can fall on different local days on different devices; resolveFestivalLogicalDay takes
        // its zone as a parameter instead.
        val timeZone = TimeZone.currentSystemDefault()
        // Keys are tried in priority order and the first matching window wins; a listed key
        // without a config, or whose config has a null date rule, is skipped, and configs whose
        // keys are absent from priorityOrder are never checked.
        for (key in priorityOrder) {
            val config = _festivalConfigMap[key] ?: continue
            val date = config.date ?: continue
            val durationHours = config.durationHours
            if (isInFestivalWindow(timeMs, date, durationHours, timeZone)) {
                // Returns the config's own festivalKey, which need not equal the map key used for
                // the lookup.
                return config.festivalKey
            }
        }
        return null
    }

    /**
     * 判断 [startTimeMs, endTimeMs] 区间是否完全落在某个节日窗口内（按系统默认时区）。
     *
     * @param startTimeMs 范围起始毫秒时间戳
     * @param endTimeMs 范围结束毫秒时间戳
     * @return 节日名 key，未命中返回 null
     */
    fun getFestivalTitleKey(startTimeMs: Long, endTimeMs: Long): String? {
        if (!enabled) return null
        // Checked only after the enabled test, so a reversed span throws IllegalArgumentException
        // when enabled but gives null when disabled; equal start and end behave like a single
        // point that must sit inside a window.
        require(startTimeMs <= endTimeMs) { "startTimeMs must <= endTimeMs" }

        val timeZone = TimeZone.currentSystemDefault()
        // Same priority walk as the point lookup, but a festival matches only when both ends of
        // the span lie inside one window of it.
        for (key in priorityOrder) {
            val config = _festivalConfigMap[key] ?: continue
            val date = config.date ?: continue
            val durationHours = config.durationHours
            if (isFullyInsideFestival(
                    startTimeMs,
                    endTimeMs,
                    date,
                    durationHours,
                    timeZone,
                )
            ) {
                return config.festivalKey
            }
        }
        return null
    }

    /**
     * 若 [ts] 落入指定节日 [festivalKey] 的窗口内，返回包含它的节日窗口毫秒区间；
     * 否则 null。
     *
     * @param ts 毫秒时间戳
     * @param festivalKey 节日 key（与 [getFestivalTitleKey] 返回值一致）
     * @return (startMillis, endMillis) 绝对毫秒时间戳，或 null
     */
    fun resolveFestivalLogicalDay(ts: Long, festivalKey: String, timeZone: TimeZone): Pair<Long, Long>? {
        if (!enabled) return null
        // Unlike the title lookups this filters by config.festivalKey, so several configs sharing
        // that key are tried in priority order.
        for (key in priorityOrder) {
            val config = _festivalConfigMap[key] ?: continue
            if (config.festivalKey != festivalKey) continue
            val rule = config.date ?: continue
            val durationHours = config.durationHours
            // The elvis continue moves on to the next config when this rule yields no window
            // around ts; the first window found is returned as absolute milliseconds.
            return resolveFestivalWindowContaining(ts, rule, durationHours, timeZone) ?: continue
        }
        return null
    }

    /**
     * 安装解析后的节日配置。
     */
    fun installParsedConfig(
        priority: List<String>,
        configs: Map<String, FestivalConfig>,
    ) {
        // The list is swapped as a whole while the map is cleared and refilled in place, so the
        // festivalConfigMap view keeps pointing at the same object.
        priorityOrder = priority
        _festivalConfigMap.clear()
        _festivalConfigMap.putAll(configs)
    }

    /**
     * 安装节日名称资源 Map
     */
    fun installTitleResMap(titleMap: Map<String, Int>) {
        // Replaces all previous titles; a later call with an empty map leaves no titles at all.
        festivalTitleResMap.clear()
        festivalTitleResMap.putAll(titleMap)
    }

    /** 解析包含 [ts] 的节日窗口，返回 (windowStartMs, windowEndMs)；未命中返回 null */
    private fun resolveFestivalWindowContaining(
        ts: Long,
        date: FestivalDateRule,
        durationHours: Int,
        timeZone: TimeZone,
    ): Pair<Long, Long>? = when (date) {
        is FestivalDateRule.FixedGregorian -> resolveGregorianWindow(ts, timeZone, date, durationHours)
        is FestivalDateRule.LunarMonthLastDay -> resolveLunarMonthLastDayWindow(ts, timeZone, date, durationHours)
        is FestivalDateRule.FixedLunar -> resolveFixedLunarWindow(ts, timeZone, date, durationHours)
        is FestivalDateRule.LunarLastNthDay -> resolveLunarLastNthDayWindow(ts, timeZone, date, durationHours)
        is FestivalDateRule.NthWeekdayOfMonth -> resolveNthWeekdayWindow(ts, timeZone, date, durationHours)
        is FestivalDateRule.FixedGregorianRange -> resolveGregorianRangeWindow(ts, timeZone, date)
        is FestivalDateRule.FixedLunarRange -> resolveLunarRangeWindow(ts, timeZone, date)
        is FestivalDateRule.Weekend -> resolveWeekendWindow(ts, timeZone)
    }

    /** 判断 [ts] 是否落在某个节日窗口内 */
    private fun isInFestivalWindow(
        ts: Long,
        date: FestivalDateRule,
        durationHours: Int,
        timeZone: TimeZone,
    ): Boolean = when (date) {
        is FestivalDateRule.FixedGregorian -> isInGregorianFestival(ts, timeZone, date, durationHours)
        is FestivalDateRule.LunarMonthLastDay -> isInLunarMonthLastDayFestival(ts, timeZone, date, durationHours)
        is FestivalDateRule.FixedLunar -> isInFixedLunarFestival(ts, timeZone, date, durationHours)
        is FestivalDateRule.LunarLastNthDay -> isInLunarLastNthDayFestival(ts, timeZone, date, durationHours)
        is FestivalDateRule.NthWeekdayOfMonth -> isInNthWeekdayOfMonthFestival(ts, timeZone, date, durationHours)
        is FestivalDateRule.FixedGregorianRange -> tsInGregorianRange(ts, timeZone, date)
        is FestivalDateRule.FixedLunarRange -> tsInLunarRange(ts, timeZone, date)
        is FestivalDateRule.Weekend -> tsInWeekend(ts, timeZone)
    }

    /**
     * Tries the fixed month/day in the year before, the year of and the year after ts's local
     * date, returning the first window containing ts with an inclusive end. Example: month 11, day
     * 31 with durationHours 48 starts at local midnight of a year's last day and still covers a ts
     * on the next year's first day, found via y = year - 1.
     */
    private fun resolveGregorianWindow(
        ts: Long,
        timeZone: TimeZone,
        date: FestivalDateRule.FixedGregorian,
        durationHours: Int,
    ): Pair<Long, Long>? {
        val year = localDateFromMillis(ts, timeZone).year
        for (y in (year - 1)..(year + 1)) {
            val windowStart = startOfDayMillis(timeZone, y, date.month, date.day)
            val windowEnd = windowEndMillis(timeZone, windowStart, durationHours)
            if (ts in windowStart..windowEnd) return windowStart to windowEnd
        }
        return null
    }

    /**
     * Checks only the window in ts's local year and the one in the year before; the earlier one
     * catches windows that start late in a year and run past its end.
     */
    private fun isInGregorianFestival(
        ts: Long,
        timeZone: TimeZone,
        date: FestivalDateRule.FixedGregorian,
        durationHours: Int,
    ): Boolean {
        val year = localDateFromMillis(ts, timeZone).year
        return isInWindow(ts, timeZone, year, date.month, date.day, durationHours) ||
            isInWindow(ts, timeZone, year - 1, date.month, date.day, durationHours)
    }

    /**
     * Both bounds are inclusive, so with durationHours 24 a ts exactly at the following local
     * midnight still matches this window as well as any window starting at that midnight.
     */
    private fun isInWindow(
        ts: Long,
        timeZone: TimeZone,
        year: Int,
        month: Int,
        day: Int,
        durationHours: Int,
    ): Boolean {
        val windowStart = startOfDayMillis(timeZone, year, month, day)
        val windowEnd = windowEndMillis(timeZone, windowStart, durationHours)
        return ts in windowStart..windowEnd
    }

    /**
     * Tests the day before, the day of and the day after ts's local date as candidate lunar
     * month-end days, each window starting at that day's local midnight; the day before matters
     * when durationHours exceeds 24 and its window still covers ts.
     */
    private fun resolveLunarMonthLastDayWindow(
        ts: Long,
        timeZone: TimeZone,
        date: FestivalDateRule.LunarMonthLastDay,
        durationHours: Int,
    ): Pair<Long, Long>? {
        // A new calculator is built on each call with the same zone used for the local dates.
        val calculator = FestivalLunarCalculator(timeZone)
        val baseDate = localDateFromMillis(ts, timeZone)
        for (offset in -1..1) {
            val checkDate = baseDate.plus(offset, DateTimeUnit.DAY)
            val atStartOfDayIn = checkDate.atStartOfDayIn(timeZone)
            val dayStart = atStartOfDayIn.toEpochMilliseconds()
            if (calculator.isLunarMonthLastDay(dayStart, date.month)) {
                val windowEnd = windowEndMillis(timeZone, dayStart, durationHours)
                if (ts in dayStart..windowEnd) return dayStart to windowEnd
            }
        }
        return null
    }

    /**
     * Point test with the same three-day search as resolveLunarMonthLastDayWindow, returning true
     * instead of the bounds.
     */
    private fun isInLunarMonthLastDayFestival(
        ts: Long,
        timeZone: TimeZone,
        date: FestivalDateRule.LunarMonthLastDay,
        durationHours: Int,
    ): Boolean {
        val calculator = FestivalLunarCalculator(timeZone)
        val baseDate = localDateFromMillis(ts, timeZone)
        for (offset in -1..1) {
            val checkDate = baseDate.plus(offset, DateTimeUnit.DAY)
            val atStartOfDayIn = checkDate.atStartOfDayIn(timeZone)
            val candidateStart = atStartOfDayIn.toEpochMilliseconds()
            if (calculator.isLunarMonthLastDay(candidateStart, date.month)) {
                val candidateEnd = windowEndMillis(timeZone, candidateStart, durationHours)
                if (ts in candidateStart..candidateEnd) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Fixed lunar dates use a single candidate, the calculator's solar start of that lunar month
     * and day near ts; a null candidate or a ts outside [start, start + durationHours] gives null.
     */
    private fun resolveFixedLunarWindow(
        ts: Long,
        timeZone: TimeZone,
        date: FestivalDateRule.FixedLunar,
        durationHours: Int,
    ): Pair<Long, Long>? {
        val calculator = FestivalLunarCalculator(timeZone)
        val windowStart = calculator.findSolarStartOfLunarMonthDayNear(ts, date.month, date.day)
        if (windowStart != null) {
            val windowEnd = windowEndMillis(timeZone, windowStart, durationHours)
            if (ts in windowStart..windowEnd) return windowStart to windowEnd
        }
        return null
    }

    /**
     * Same candidate and inclusive bounds as resolveFixedLunarWindow, reduced to a Boolean.
     */
    private fun isInFixedLunarFestival(
        ts: Long,
        timeZone: TimeZone,
        date: FestivalDateRule.FixedLunar,
        durationHours: Int,
    ): Boolean {
        val calculator = FestivalLunarCalculator(timeZone)
        val windowStart = calculator.findSolarStartOfLunarMonthDayNear(ts, date.month, date.day)
            ?: return false

        val windowEnd = windowEndMillis(timeZone, windowStart, durationHours)
        return ts in windowStart..windowEnd
    }

    /**
     * Searches five local days, two before to two after ts, for a day the calculator reports as
     * the n-th from the end of the given lunar month, then applies the inclusive duration window.
     */
    private fun resolveLunarLastNthDayWindow(
        ts: Long,
        timeZone: TimeZone,
        date: FestivalDateRule.LunarLastNthDay,
        durationHours: Int,
    ): Pair<Long, Long>? {
        val calculator = FestivalLunarCalculator(timeZone)
        val baseDate = localDateFromMillis(ts, timeZone)
        for (offset in -2..2) {
            val atStartOfDayIn = baseDate.plus(offset, DateTimeUnit.DAY)
                .atStartOfDayIn(timeZone)
            val dayStart = atStartOfDayIn.toEpochMilliseconds()
            if (calculator.isLunarNthFromMonthEnd(dayStart, date.month, date.n)) {
                val windowEnd = windowEndMillis(timeZone, dayStart, durationHours)
                if (ts in dayStart..windowEnd) return dayStart to windowEnd
            }
        }
        return null
    }

    /**
     * Boolean twin of resolveLunarLastNthDayWindow with the same five-day search.
     */
    private fun isInLunarLastNthDayFestival(
        ts: Long,
        timeZone: TimeZone,
        date: FestivalDateRule.LunarLastNthDay,
        durationHours: Int,
    ): Boolean {
        val calculator = FestivalLunarCalculator(timeZone)
        val baseDate = localDateFromMillis(ts, timeZone)
        for (offset in -2..2) {
            val candidateStart = baseDate
                .plus(offset, DateTimeUnit.DAY)
                .atStartOfDayIn(timeZone)
                .toEpochMilliseconds()
            if (calculator.isLunarNthFromMonthEnd(candidateStart, date.month, date.n)) {
                val candidateEnd = windowEndMillis(timeZone, candidateStart, durationHours)
                if (ts in candidateStart..candidateEnd) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Computes the nth weekday of the month in three neighbouring years and returns the first
     * window holding ts; years where that weekday does not exist get null from
     * startOfNthWeekdayOfMonth and are skipped.
     */
    private fun resolveNthWeekdayWindow(
        ts: Long,
        timeZone: TimeZone,
        date: FestivalDateRule.NthWeekdayOfMonth,
        durationHours: Int,
    ): Pair<Long, Long>? {
        val year = localDateFromMillis(ts, timeZone).year
        for (y in (year - 1)..(year + 1)) {
            val windowStart = startOfNthWeekdayOfMonth(timeZone, y, date.month, date.weekday, date.nth)
            if (windowStart != null) {
                val windowEnd = windowEndMillis(timeZone, windowStart, durationHours)
                if (ts in windowStart..windowEnd) return windowStart to windowEnd
            }
        }
        return null
    }

    /**
     * Same three-year search as resolveNthWeekdayWindow, reduced to a Boolean.
     */
    private fun isInNthWeekdayOfMonthFestival(
        ts: Long,
        timeZone: TimeZone,
        date: FestivalDateRule.NthWeekdayOfMonth,
        durationHours: Int,
    ): Boolean {
        val year = localDateFromMillis(ts, timeZone).year
        for (y in (year - 1)..(year + 1)) {
            val windowStart = startOfNthWeekdayOfMonth(timeZone, y, date.month, date.weekday, date.nth)
                ?: continue
            val windowEnd = windowEndMillis(timeZone, windowStart, durationHours)
            if (ts in windowStart..windowEnd) {
                return true
            }
        }
        return false
    }

    /**
     * Span dispatcher: each branch requires startMs at or after a window start and endMs at or
     * before that same window's end, mirroring the point dispatcher isInFestivalWindow.
     */
    private fun isFullyInsideFestival(
        startMs: Long,
        endMs: Long,
        date: FestivalDateRule,
        durationHours: Int,
        timeZone: TimeZone,
    ): Boolean = when (date) {
        is FestivalDateRule.FixedGregorian -> fullyInsideGregorian(startMs, endMs, timeZone, date, durationHours)
        is FestivalDateRule.LunarMonthLastDay ->
            fullyInsideLunarMonthLastDay(startMs, endMs, timeZone, date, durationHours)
        is FestivalDateRule.FixedLunar -> fullyInsideFixedLunar(startMs, endMs, timeZone, date, durationHours)
        is FestivalDateRule.LunarLastNthDay ->
            fullyInsideLunarLastNthDay(startMs, endMs, timeZone, date, durationHours)
        is FestivalDateRule.NthWeekdayOfMonth ->
            fullyInsideNthWeekdayOfMonth(startMs, endMs, timeZone, date, durationHours)
        is FestivalDateRule.FixedGregorianRange ->
            fullyInsideGregorianRange(startMs, endMs, timeZone, date)
        is FestivalDateRule.FixedLunarRange ->
            fullyInsideLunarRange(startMs, endMs, timeZone, date)
        is FestivalDateRule.Weekend -> fullyInsideWeekend(startMs, endMs, timeZone)
    }

    /**
     * Candidate years come from the local year of startMs only; endMs just has to be no later than
     * the same window's inclusive end.
     */
    private fun fullyInsideGregorian(
        startMs: Long,
        endMs: Long,
        timeZone: TimeZone,
        date: FestivalDateRule.FixedGregorian,
        durationHours: Int,
    ): Boolean {
        val startYear = localDateFromMillis(startMs, timeZone).year
        for (year in (startYear - 1)..(startYear + 1)) {
            val windowStart = startOfDayMillis(timeZone, year, date.month, date.day)
            val windowEnd = windowEndMillis(timeZone, windowStart, durationHours)
            if (startMs >= windowStart && endMs <= windowEnd) {
                return true
            }
        }
        return false
    }

    /**
     * Searches two days either side of startMs's local date, one more each way than the point
     * test, and accepts the first month-end window that contains both ends.
     */
    private fun fullyInsideLunarMonthLastDay(
        startMs: Long,
        endMs: Long,
        timeZone: TimeZone,
        date: FestivalDateRule.LunarMonthLastDay,
        durationHours: Int,
    ): Boolean {
        val calculator = FestivalLunarCalculator(timeZone)
        val baseDate = localDateFromMillis(startMs, timeZone)
        for (offset in -2..2) {
            val atStartOfDayIn = baseDate.plus(offset, DateTimeUnit.DAY)
                .atStartOfDayIn(timeZone)
            val dayStart = atStartOfDayIn.toEpochMilliseconds()
            if (calculator.isLunarMonthLastDay(dayStart, date.month)) {
                val windowEnd = windowEndMillis(timeZone, dayStart, durationHours)
                if (startMs >= dayStart && endMs <= windowEnd) return true
            }
        }
        return false
    }

    /**
     * The lunar candidate is chosen near startMs, so the span is accepted only if that one window
     * also reaches endMs.
     */
    private fun fullyInsideFixedLunar(
        startMs: Long,
        endMs: Long,
        timeZone: TimeZone,
        date: FestivalDateRule.FixedLunar,
        durationHours: Int,
    ): Boolean {
        val calculator = FestivalLunarCalculator(timeZone)
        val windowStart = calculator.findSolarStartOfLunarMonthDayNear(startMs, date.month, date.day)
        if (windowStart != null) {
            val windowEnd = windowEndMillis(timeZone, windowStart, durationHours)
            if (startMs >= windowStart && endMs <= windowEnd) return true
        }
        return false
    }

    /**
     * Five-day search around startMs for the n-th-from-month-end lunar day; both span ends must
     * fit in one such window.
     */
    private fun fullyInsideLunarLastNthDay(
        startMs: Long,
        endMs: Long,
        timeZone: TimeZone,
        date: FestivalDateRule.LunarLastNthDay,
        durationHours: Int,
    ): Boolean {
        val calculator = FestivalLunarCalculator(timeZone)
        val baseDate = localDateFromMillis(startMs, timeZone)
        for (offset in -2..2) {
            val candidateStart = baseDate
                .plus(offset, DateTimeUnit.DAY)
                .atStartOfDayIn(timeZone)
                .toEpochMilliseconds()
            if (calculator.isLunarNthFromMonthEnd(candidateStart, date.month, date.n)) {
                val candidateEnd = windowEndMillis(timeZone, candidateStart, durationHours)
                if (startMs >= candidateStart && endMs <= candidateEnd) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Three-year search keyed on startMs's local year; years without an nth weekday are skipped.
     */
    private fun fullyInsideNthWeekdayOfMonth(
        startMs: Long,
        endMs: Long,
        timeZone: TimeZone,
        date: FestivalDateRule.NthWeekdayOfMonth,
        durationHours: Int,
    ): Boolean {
        val startYear = localDateFromMillis(startMs, timeZone).year
        for (year in (startYear - 1)..(startYear + 1)) {
            val windowStart = startOfNthWeekdayOfMonth(timeZone, year, date.month, date.weekday, date.nth)
                ?: continue
            val windowEnd = windowEndMillis(timeZone, windowStart, durationHours)
            if (startMs >= windowStart && endMs <= windowEnd) {
                return true
            }
        }
        return false
    }

    /**
     * Delegates to the bounds helper, whose end is already the last millisecond inside the range.
     */
    private fun resolveGregorianRangeWindow(
        ts: Long,
        timeZone: TimeZone,
        date: FestivalDateRule.FixedGregorianRange,
    ): Pair<Long, Long>? =
        gregorianRangeBoundsContaining(ts, timeZone, date)?.let { it.first to it.second }

    private fun resolveLunarRangeWindow(
        ts: Long,
        timeZone: TimeZone,
        date: FestivalDateRule.FixedLunarRange,
    ): Pair<Long, Long>? = lunarRangeBoundsContaining(ts, timeZone, date)?.let { it.first to it.second }

    private fun resolveWeekendWindow(ts: Long, timeZone: TimeZone): Pair<Long, Long>? =
        weekendBoundsContaining(ts, timeZone)?.let { it.first to it.second }

    /** 公历范围边界：[起始日 00:00, 结束日最后一毫秒]；未命中返回 null */
    private fun gregorianRangeBoundsContaining(
        ts: Long,
        timeZone: TimeZone,
        range: FestivalDateRule.FixedGregorianRange,
    ): Pair<Long, Long>? {
        val year = localDateFromMillis(ts, timeZone).year
        // Start and end are built in the same year y, so a range whose end month/day comes before
        // its start month/day gives an empty interval for every y.
        for (y in (year - 1)..(year + 1)) {
            val windowStart = startOfDayMillis(timeZone, y, range.startMonth, range.startDay)
            // The end is 24 hours after local midnight of the last day, so the whole last day
            // belongs to the range.
            val windowEnd = windowEndMillis(timeZone, startOfDayMillis(timeZone, y, range.endMonth, range.endDay), 24)
            // Half-open test, then 1 is subtracted so the returned end is the last millisecond
            // inside. Example: startMonth 0, startDay 1, endMonth 0, endDay 3 gives 00:00 of day 1
            // to 23:59:59.999 of day 3 on ordinary days.
            if (ts in windowStart until windowEnd) return windowStart to (windowEnd - 1L)
        }
        return null
    }

    /**
     * Membership is just whether any bounds were found.
     */
    private fun tsInGregorianRange(ts: Long, timeZone: TimeZone, range: FestivalDateRule.FixedGregorianRange): Boolean =
        gregorianRangeBoundsContaining(ts, timeZone, range) != null

    private fun fullyInsideGregorianRange(
        startMs: Long,
        endMs: Long,
        timeZone: TimeZone,
        range: FestivalDateRule.FixedGregorianRange,
    ): Boolean {
        val year = localDateFromMillis(startMs, timeZone).year
        for (y in (year - 1)..(year + 1)) {
            val windowStart = startOfDayMillis(timeZone, y, range.startMonth, range.startDay)
            val windowEnd = windowEndMillis(timeZone, startOfDayMillis(timeZone, y, range.endMonth, range.endDay), 24)
            // Both span ends must fall in the same year-y range; endMs strictly before the
            // exclusive end equals endMs at or before the last millisecond the bounds helper
            // returns.
            if (startMs >= windowStart && endMs < windowEnd) return true
        }
        return false
    }

    /** 农历范围边界：[startLunar 初日, endLunar 末刻]；未命中返回 null */
    private fun lunarRangeBoundsContaining(
        ts: Long,
        timeZone: TimeZone,
        range: FestivalDateRule.FixedLunarRange,
    ): Pair<Long, Long>? {
        val calculator = FestivalLunarCalculator(timeZone)
        // The first and last lunar days are each looked up near ts independently.
        val windowStart =
            calculator.findSolarStartOfLunarMonthDayNear(ts, range.startMonth, range.startDay) ?: return null
        val lastDayStart =
            calculator.findSolarStartOfLunarMonthDayNear(ts, range.endMonth, range.endDay) ?: return null
        // An end candidate earlier than the start candidate gives no range rather than an inverted
        // interval.
        if (lastDayStart < windowStart) return null
        val windowEnd = windowEndMillis(timeZone, lastDayStart, 24)
        // Half-open over whole local days; the returned end is one millisecond before lastDayStart
        // plus 24 hours.
        return if (ts in windowStart until windowEnd) windowStart to (windowEnd - 1L) else null
    }

    private fun tsInLunarRange(ts: Long, timeZone: TimeZone, range: FestivalDateRule.FixedLunarRange): Boolean =
        lunarRangeBoundsContaining(ts, timeZone, range) != null

    private fun fullyInsideLunarRange(
        startMs: Long,
        endMs: Long,
        timeZone: TimeZone,
        range: FestivalDateRule.FixedLunarRange,
    ): Boolean {
        val calculator = FestivalLunarCalculator(timeZone)
        // Wrapping the found start in a Pair and destructuring its first component lets the elvis
        // return false when no candidate exists; the 0L is never read.
        val (windowStart) =
            calculator.findSolarStartOfLunarMonthDayNear(startMs, range.startMonth, range.startDay)
                ?.let { it to 0L } ?: return false
        val (lastDayStart) =
            calculator.findSolarStartOfLunarMonthDayNear(startMs, range.endMonth, range.endDay)
                ?.let { it to 0L } ?: return false
        if (lastDayStart < windowStart) return false
        val windowEnd = windowEndMillis(timeZone, lastDayStart, 24)
        // Both lunar candidates are searched near startMs only, and endMs must come before the
        // exclusive end.
        return startMs >= windowStart && endMs < windowEnd
    }

    /**
     * [ts] 所在周末的边界：[周六 00:00, 周一 00:00 前一毫秒]；
     * [ts] 不在周六/周日时返回 null。
     */
    private fun weekendBoundsContaining(ts: Long, timeZone: TimeZone): Pair<Long, Long>? {
        val localDate = localDateFromMillis(ts, timeZone)
        val weekDay = localDate.dayOfWeek
        // Only local Saturdays and Sundays have a weekend window.
        if (weekDay != DayOfWeek.SATURDAY && weekDay != DayOfWeek.SUNDAY) return null

        // Steps a Sunday back one day so both weekend days share the Saturday start. Example: ts
        // on Sunday at 15:00 gives Saturday 00:00 through the millisecond before Monday 00:00.
        val saturdayDate = localDate.minus(if (weekDay == DayOfWeek.SATURDAY) 0 else 1, DateTimeUnit.DAY)
        val windowStart = saturdayDate.atStartOfDayIn(timeZone).toEpochMilliseconds()
        // The end is local midnight two calendar days later, taken from the zone's rules rather
        // than by adding 48 hours.
        val windowEnd = saturdayDate.plus(2, DateTimeUnit.DAY)
            .atStartOfDayIn(timeZone)
            .toEpochMilliseconds()

        return if (ts in windowStart until windowEnd) windowStart to (windowEnd - 1L) else null
    }

    private fun tsInWeekend(ts: Long, timeZone: TimeZone): Boolean =
        weekendBoundsContaining(ts, timeZone) != null

    private fun fullyInsideWeekend(startMs: Long, endMs: Long, timeZone: TimeZone): Boolean {
        // Each end of the span must itself lie on a weekend day.
        val startBounds = weekendBoundsContaining(startMs, timeZone) ?: return false
        val endBounds = weekendBoundsContaining(endMs, timeZone) ?: return false
        // Comparing the Saturday starts rejects spans whose ends sit in different weekends, such
        // as one Saturday and the following Sunday.
        if (startBounds.first != endBounds.first) return false
        // Recomputes the exclusive end, local midnight two days after the Saturday start, for the
        // strict comparison below.
        val windowEnd = startBounds.first.let {
            Instant.fromEpochMilliseconds(it)
                .toLocalDateTime(timeZone)
                .date
                .plus(2, DateTimeUnit.DAY)
                .atStartOfDayIn(timeZone)
                .toEpochMilliseconds()
        }

        return startMs >= startBounds.first && endMs < windowEnd
    }

    private fun startOfNthWeekdayOfMonth(
        timeZone: TimeZone,
        year: Int,
        month: Int,
        weekday: Int,
        nth: Int,
    ): Long? {
        // An nth of zero or below never matches.
        if (nth < 1) return null
        // month is zero-based here as in the other helpers; a month outside 0..11 makes the
        // LocalDate constructor throw IllegalArgumentException before the try below.
        val firstDay = LocalDate(year, month + 1, 1)
        // Counts days from the 1st of the month to the first wanted weekday, both in Calendar
        // numbering. Example: the 1st is a Wednesday (4) and weekday is 1 (Sunday): (1 - 4 + 7) %
        // 7 = 4, so the first Sunday is the 5th; nth = 2 adds 7 and lands on the 12th.
        val weekdayOffsetFromMonday = (weekday - firstDay.toJavaCalendarDayOfWeek() + 7) % 7
        val daysOffset = weekdayOffsetFromMonday + (nth - 1) * 7
        // An IllegalArgumentException from the date arithmetic is treated as no match, and a
        // result in the next month, such as a fifth Monday in a month with four, also returns
        // null.
        val targetDate = try {
            firstDay.plus(daysOffset, DateTimeUnit.DAY)
        } catch (e: IllegalArgumentException) {
            // 日期越界时视为未命中
            return null
        }
        // 跨到下个月说明该月不存在第 nth 个 [weekday]
        if (targetDate.monthNumber != month + 1) return null
        // The window starts at local midnight of the found day.
        return targetDate.atStartOfDayIn(timeZone).toEpochMilliseconds()
    }

    /**
     * Adds durationHours of elapsed time to the instant, so the end is an absolute moment;
     * durationHours 0 makes the inclusive window just the start millisecond.
     */
    private fun windowEndMillis(timeZone: TimeZone, startMs: Long, durationHours: Int): Long {
        val start = Instant.fromEpochMilliseconds(startMs)
        val calendar = start.plus(durationHours, DateTimeUnit.HOUR)
        return calendar.toEpochMilliseconds()
    }

    /** 取 (year, month, day) 当地当天 00:00:00 的毫秒时间戳 */
    private fun startOfDayMillis(timeZone: TimeZone, year: Int, month: Int, day: Int): Long =
        LocalDate(year, month + 1, day).atStartOfDayIn(timeZone).toEpochMilliseconds()

    /**
     * Converts to the local calendar date in the given zone, dropping the time of day; the year
     * and day-offset searches all start from this date.
     */
    private fun localDateFromMillis(ts: Long, timeZone: TimeZone): LocalDate =
        Instant.fromEpochMilliseconds(ts).toLocalDateTime(timeZone).date

    /** ISO 周一=1..周日=7 -> java.util.Calendar 约定 1=周日..7=周六 */
    private fun LocalDate.toJavaCalendarDayOfWeek(): Int = when (dayOfWeek) {
        // Sunday maps to 1 so startOfNthWeekdayOfMonth can compare with the Calendar-style weekday
        // values in the config.
        DayOfWeek.SUNDAY -> 1
        DayOfWeek.MONDAY -> 2
        DayOfWeek.TUESDAY -> 3
        DayOfWeek.WEDNESDAY -> 4
        DayOfWeek.THURSDAY -> 5
        DayOfWeek.FRIDAY -> 6
        DayOfWeek.SATURDAY -> 7
        else -> error("unexpected DayOfWeek: $dayOfWeek")
    }
}
