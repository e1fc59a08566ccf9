package com.melsatra.inskmp.business.recall.analyser.brief.group

import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes

/**
 * 同日切分策略: 决定同一逻辑日内如何按 intervalMs 切片。
 *
 * # 语义约定
 *
 * - 非节日日组 = 按 interval 等分 `[dayStart + k*interval, dayStart + (k+1)*interval)`
 *
 * # 构造
 * 强制通过工厂方法创建, 保证值域合法:
 * - [minutes(Int)][minutes]     → `interval = n分钟`
 * - [hours(Int)][hours]         → `interval = n小时`
 * - [days(Int)][days]          → `interval = n天`   (内部按 24h 折算)
 *
 */
class GroupInterval private constructor(
    /** interval 时长; 使用方用 [inWholeMilliseconds] 转 Long 做算术 */
    internal val duration: Duration,
) {

    /** 日志/调试友好串, 如 `"5m"` / `"2h"` / `"1d"`。 */
    override fun toString(): String = duration.toString()

    companion object {
        /**
         * 默认: `interval = 1d` → 按自然日切。
         */
        val default: GroupInterval = days(1)

        /**
         * 使用分钟粒度。
         * @throws IllegalArgumentException [value] <= 0
         */
        fun minutes(value: Int): GroupInterval {
            require(value > 0) { "GroupInterval.minutes must be > 0, got $value" }
            return GroupInterval(value.minutes)
        }

        /**
         * 使用小时粒度。
         * @throws IllegalArgumentException [value] <= 0
         */
        fun hours(value: Int): GroupInterval {
            require(value > 0) { "GroupInterval.hours must be > 0, got $value" }
            return GroupInterval(value.hours)
        }

        /**
         * 使用天粒度（内部按 `n * 24h` 折算）。
         * 注意: 这里的 "1 天" 是均匀 24h 切片, **不保证** 与自然日 (含 DST) 对齐; 组内
         * 切 chunk 只影响 interval 粒度, logicalDay 自然日边界由 [MemoryWorkDayGrouper]/
         * [BriefMemoryDayGrouper] 的时区相关实现负责, 二者不耦合。
         * @throws IllegalArgumentException [value] <= 0
         */
        fun days(value: Int): GroupInterval {
            require(value > 0) { "GroupInterval.days must be > 0, got $value" }
            // Days are fixed 24h blocks. A 1d slot starts at local midnight, so on a 23h DST day
            // it ends at 01:00 of the next day.
            return GroupInterval((value * 24).hours)
        }

        private val PARSE_REGEX = Regex("""(\d+)\s*([a-zA-Z]+)""")

        /**
         * 把时长字符串解析为 [GroupInterval]。
         *
         * 支持的格式 (数字 + 可选空格 + 单位, 大小写不敏感):
         * - 分钟: `"30min"`, `"1minute"`, `"5minutes"` → [minutes]
         * - 天:   `"1d"`, `"7day"`, `"2days"`       → [days]
         * - 小时: `"1h"`, `"12hour"`, `"2hours"`    → [hours]
         *
         * 解析失败返回 `null`, **不抛异常**。
         */
        fun parse(input: String): GroupInterval? {
            val s = input.trim()
            if (s.isEmpty()) return null
            // matchEntire needs the whole trimmed string to match, with no sign, no fraction and
            // one unit. So "-1d", "1.5h" and "1d2h" all give null.
            val m = PARSE_REGEX.matchEntire(s) ?: return null
            val numStr = m.groupValues[1]
            // Digit strings beyond the Int range give null here instead of throwing.
            val value = numStr.toIntOrNull() ?: return null
            // "0h" is rejected here so the factories' require never throws from parse.
            if (value <= 0) return null
            // The unit is case-folded before matching, so "2H" works. A bare "m" is not a unit and
            // gives null.
            val unit = m.groupValues[2].lowercase()
            return when (unit) {
                "min", "minute", "minutes"      -> minutes(value)
                "h", "hour", "hours"            -> hours(value)
                "d", "day", "days"              -> days(value)
                else                            -> null
            }
        }
    }
}
