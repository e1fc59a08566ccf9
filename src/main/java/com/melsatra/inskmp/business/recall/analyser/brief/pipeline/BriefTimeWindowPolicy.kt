/*
 * Keeps only assets created within the recent N days and before the start of the current,
 * still-open group window. It also reports how many recent assets were dropped for falling inside
 * that open window. Both bounds are computed from the clock's current time and the config's time
 * zone.
 */
package com.melsatra.inskmp.business.recall.analyser.brief.pipeline

import com.melsatra.inskmp.business.recall.analyser.brief.BriefAnalyseClock
import com.melsatra.inskmp.business.recall.analyser.brief.BriefAnalyseTime
import com.melsatra.inskmp.business.recall.analyser.brief.BriefMemoryAnalyseConfig
import com.melsatra.inskmp.business.recall.analyser.brief.asset.BriefAsset
import com.melsatra.inskmp.business.recall.analyser.brief.group.BriefMemoryDayGrouper

import kotlinx.datetime.TimeZone

/**
 * 时间窗策略——纳入「最近 N 天」＋ 丢弃落入当前未结束分组窗口的素材。
 */
fun interface BriefTimeWindowPolicy {

    /**
     * 按最近 N 天窗口过滤素材池。
     *
     * @return 纳入分析的素材 + 因落入当前未结束分组窗口而丢弃的素材数
     */
    fun apply(
        assets: List<BriefAsset>,
        clock: BriefAnalyseClock,
        config: BriefMemoryAnalyseConfig,
    ): BriefTimeWindowResult

    companion object {

        val default = BriefTimeWindowPolicy { assets, clock, config ->
            if (config.recentWindowDays <= 0) {
                return@BriefTimeWindowPolicy BriefTimeWindowResult(
                    inWindow = emptyList(),
                    openWindowDroppedCount = 0,
                )
            }

            val mockNow = clock.nowMs()
            val windowStart = cutoffMs(mockNow, config.timeZone, config.recentWindowDays)

            // The lower bound is inclusive, while the upper bound below is exclusive, so an asset
            // stamped exactly at the open window's start is dropped.
            val afterWindow = assets.filter { it.creationTimeMs >= windowStart }
            if (afterWindow.isEmpty()) {
                return@BriefTimeWindowPolicy BriefTimeWindowResult(
                    inWindow = emptyList(),
                    openWindowDroppedCount = 0,
                )
            }

            // 当前分组窗口的起点；此后的素材尚未收口，不纳入分析
            val (todayStartMs, _) = BriefMemoryDayGrouper.computeWindow(
                ts = mockNow,
                timeZone = config.timeZone,
                groupInterval = config.groupInterval,
            )
            val inWindow = afterWindow.filter { it.creationTimeMs < todayStartMs }
            BriefTimeWindowResult(
                inWindow = inWindow,
                openWindowDroppedCount = afterWindow.size - inWindow.size,
            )
        }

        fun cutoffMs(now: Long, timeZone: TimeZone, recentWindowDays: Int): Long =
            BriefAnalyseTime.cutoffMs(now, timeZone, recentWindowDays)
    }
}
