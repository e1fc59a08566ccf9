/*
 * Holds the settings for brief memory analysis. The clock, window length, time zone, diagnostics
 * flag, device model policy, group interval and duration filter settings are constructor values.
 * The remaining pipeline policies are fixed defaults created with each instance. Because those
 * policies are body properties, equals, hashCode, toString and copy ignore them, and a copy builds
 * fresh policies from its own durationFilterConfig.
 */
package com.melsatra.inskmp.business.recall.analyser.brief

import com.melsatra.inskmp.business.recall.analyser.brief.group.GroupInterval
import com.melsatra.inskmp.business.recall.analyser.brief.pipeline.BriefDedupPolicy
import com.melsatra.inskmp.business.recall.analyser.brief.pipeline.BriefDeviceModelPolicy
import com.melsatra.inskmp.business.recall.analyser.brief.pipeline.BriefEligibilityPolicy
import com.melsatra.inskmp.business.recall.analyser.brief.pipeline.BriefGroupDurationFilterConfig
import com.melsatra.inskmp.business.recall.analyser.brief.pipeline.BriefGroupDurationFilterPolicy
import com.melsatra.inskmp.business.recall.analyser.brief.pipeline.BriefGroupingPolicy
import com.melsatra.inskmp.business.recall.analyser.brief.pipeline.BriefNewGroupEmitPolicy
import com.melsatra.inskmp.business.recall.analyser.brief.pipeline.BriefProgressPolicy
import com.melsatra.inskmp.business.recall.analyser.brief.pipeline.BriefTimeWindowPolicy
import com.melsatra.inskmp.business.recall.analyser.brief.pipeline.DayDrawerRoundRobinDurationFilter
import kotlinx.datetime.TimeZone

/**
 * The time zone and clock together decide where day boundaries fall for the recent window, through
 * the cutoff computation that steps back by local calendar days.
 */
data class BriefMemoryAnalyseConfig(
    /** 时钟抽象，返回 epoch millis。 */
    val clock: BriefAnalyseClock = BriefAnalyseClock.system,
    /** 近期窗口天数。默认近 [DEFAULT_RECENT_WINDOW_DAYS] 天，含今天。 */
    val recentWindowDays: Int = DEFAULT_RECENT_WINDOW_DAYS,
    /** 本地时区，决定日期边界。 */
    val timeZone: TimeZone = TimeZone.currentSystemDefault(),
    /** 是否输出开发诊断日志。默认关闭。 */
    val developerDiagnosticsEnabled: Boolean = false,
    /** 设备型号相关策略。 */
    val deviceModel: BriefDeviceModelPolicy = BriefDeviceModelPolicy.default,
    /** 分组间隔配置。 */
    val groupInterval: GroupInterval = GroupInterval.default,
    /** 分组时长过滤配置。 */
    val durationFilterConfig: BriefGroupDurationFilterConfig = BriefGroupDurationFilterConfig()
) {
    internal val eligibility: BriefEligibilityPolicy = BriefEligibilityPolicy.default
    internal val timeWindow: BriefTimeWindowPolicy = BriefTimeWindowPolicy.default
    internal val grouping: BriefGroupingPolicy = BriefGroupingPolicy.default
    internal val progress: BriefProgressPolicy = BriefProgressPolicy.default
    internal val newGroupEmit: BriefNewGroupEmitPolicy = BriefNewGroupEmitPolicy.default
    /**
     * This is the only internal policy derived from a constructor value, and it is built once when
     * the instance is created.
     */
    internal val durationFilter: BriefGroupDurationFilterPolicy = DayDrawerRoundRobinDurationFilter(durationFilterConfig)
    internal val deduplication: BriefDedupPolicy.Deduplication = BriefDedupPolicy.default

    companion object {
        /**
         * default recent window 30 days
         */
        const val DEFAULT_RECENT_WINDOW_DAYS = 30
        /**
         * Default is created once, when the companion is initialised, so its time zone stays the
         * system zone at that moment even if the system zone changes later.
         */
        val Default = BriefMemoryAnalyseConfig()
    }
}
