/*
 * Holds the duration thresholds for brief group filtering and turns the minute and second settings
 * into milliseconds, with a separate group cap for low-end devices. Drawer ranges are
 * minute-of-day intervals. Validation decides whether they are used as given or collapse to one
 * all-day drawer in both the count and the label. fromDeveloperOptions fills each missing override
 * with its constant and rejects only a ranges string that is not blank and fails to parse.
 */
package com.melsatra.inskmp.business.recall.analyser.brief.pipeline

/**
 * 时长过滤器配置。
 */
data class BriefGroupDurationFilterConfig(
    val maxGroupEffectiveDurationMinutes: Long = MAX_GROUP_EFFECTIVE_DURATION_MINUTES,
    val lowEndMaxGroupEffectiveDurationMinutes: Long = LOW_END_MAX_GROUP_EFFECTIVE_DURATION_MINUTES,
    val junkMaxSeconds: Long = JUNK_MAX_SECONDS,
    val shortClipMaxMinutes: Long = SHORT_CLIP_MAX_MINUTES,
    val drawerRanges: List<DrawerTimeRange> = DEFAULT_DRAWER_RANGES,
    val isLowEndDevice: Boolean = false,
) {
    val maxGroupEffectiveDurationMs: Long
        get() = maxGroupEffectiveDurationMinutes * 60_000L

    val lowEndMaxGroupEffectiveDurationMs: Long
        get() = lowEndMaxGroupEffectiveDurationMinutes * 60_000L

    /**
     * With the defaults, a low-end device gets 20 × 60,000 = 1,200,000 ms instead of 60 × 60,000 =
     * 3,600,000 ms.
     */
    fun resolveMaxCap(): Long {
        return if (isLowEndDevice) lowEndMaxGroupEffectiveDurationMs else maxGroupEffectiveDurationMs
    }

    val junkMaxEffectiveDurationMs: Long
        get() = junkMaxSeconds * 1_000L

    val shortClipMaxMs: Long
        get() = shortClipMaxMinutes * 60_000L

    val drawerCount: Int
        get() = when {
            // Invalid ranges count as one drawer, which matches the single all-day label from
            // buildDrawerLabel; valid lists are never empty.
            !Companion.isValidRanges(drawerRanges) -> 1
            else -> drawerRanges.size.coerceAtLeast(1)
        }

    val drawerLayoutLabel: String
        get() = buildDrawerLabel(drawerRanges)

    /** drawerRanges 的序列化字符串。 */
    val drawerRangesString: String
        get() = DrawerTimeRange.serializeRanges(drawerRanges)

    val isValidDrawerRanges: Boolean
        get() = Companion.isValidRanges(drawerRanges)

    companion object {
        const val MAX_GROUP_EFFECTIVE_DURATION_MINUTES = 60L
        const val LOW_END_MAX_GROUP_EFFECTIVE_DURATION_MINUTES = 20L
        const val JUNK_MAX_SECONDS = 3L
        const val SHORT_CLIP_MAX_MINUTES = 5L

        // Four contiguous ranges that together span minute 0 to 1440 with no gaps or overlaps, so
        // they pass isValidRanges.
        val DEFAULT_DRAWER_RANGES: List<DrawerTimeRange> = listOf(
            DrawerTimeRange(0, 60),
            DrawerTimeRange(60, 960),
            DrawerTimeRange(960, 1380),
            DrawerTimeRange(1380, 1440),
        )

        fun default(isLowEndDevice: Boolean = false): BriefGroupDurationFilterConfig =
            BriefGroupDurationFilterConfig(isLowEndDevice = isLowEndDevice)

        /**
         * 把开发者覆盖项收敛成一个配置对象：drawerRangesString 为空时使用默认区间，
         * 解析失败时返回 null；其他字段缺失时回落到默认值。
         */
        fun fromDeveloperOptions(
            drawerRangesString: String? = null,
            maxGroupEffectiveDurationMinutes: Long? = null,
            lowEndMaxGroupEffectiveDurationMinutes: Long? = null,
            junkMaxSeconds: Long? = null,
            shortClipMaxMinutes: Long? = null,
            isLowEndDevice: Boolean? = null,
        ): BriefGroupDurationFilterConfig? {
            // A non-blank string that parses to null makes the takeIf fail, because the string is
            // not blank, so the function returns null instead of using the defaults. A null or
            // blank string yields the defaults. Parsed ranges are not validated here.
            val ranges = drawerRangesString
                ?.takeIf { it.isNotBlank() }
                ?.let { DrawerTimeRange.parseRanges(it) }
                ?: DEFAULT_DRAWER_RANGES.takeIf { drawerRangesString.isNullOrBlank() }
                ?: return null

            return BriefGroupDurationFilterConfig(
                maxGroupEffectiveDurationMinutes = maxGroupEffectiveDurationMinutes ?: MAX_GROUP_EFFECTIVE_DURATION_MINUTES,
                lowEndMaxGroupEffectiveDurationMinutes = lowEndMaxGroupEffectiveDurationMinutes ?: LOW_END_MAX_GROUP_EFFECTIVE_DURATION_MINUTES,
                junkMaxSeconds = junkMaxSeconds ?: JUNK_MAX_SECONDS,
                shortClipMaxMinutes = shortClipMaxMinutes ?: SHORT_CLIP_MAX_MINUTES,
                drawerRanges = ranges,
                isLowEndDevice = isLowEndDevice ?: false,
            )
        }

        /**
         * drawerRanges 校验：非空，每个区间位于 [0,1440] 内且非空，按起点排序后互不重叠。
         */
        fun isValidRanges(ranges: List<DrawerTimeRange>): Boolean {
            if (ranges.isEmpty()) return false
            for (r in ranges) {
                // Each range must start in 0..1439, end in 1..1440 and end after it starts; for
                // example (1380,1440) passes and (1440,1440) fails.
                if (r.startMinute !in 0..1439 || r.endMinute !in 1..1440 || r.endMinute <= r.startMinute) return false
            }
            // After sorting by start, only neighbours need checking. Touching ranges such as
            // (0,60),(60,960) pass because 60 < 60 is false, while (0,90),(60,960) fail.
            val sorted = ranges.sortedBy { it.startMinute }
            for (i in 1 until sorted.size) {
                if (sorted[i].startMinute < sorted[i - 1].endMinute) return false
            }
            return true
        }

        private fun buildDrawerLabel(ranges: List<DrawerTimeRange>): String {
            // For valid ranges, the label shows the count and each range's label in start order
            // joined by "/", so the defaults give 4 with four parts. Any invalid list gives count
            // 1 and the all-day text.
            val count = if (isValidRanges(ranges)) ranges.size.coerceAtLeast(1) else 1
            val suffix = if (isValidRanges(ranges)) {
                ranges.sortedBy { it.startMinute }
                    .joinToString(separator = "/") { it.label() }
            } else {
                "全天"
            }
            return "全天${count}抽屉($suffix)"
        }
    }
}
