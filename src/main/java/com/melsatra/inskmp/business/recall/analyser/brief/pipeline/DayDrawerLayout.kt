/*
 * Splits one logical day's assets into drawers by local wall-clock minute of day, using the time
 * ranges from BriefGroupDurationFilterConfig. Within each drawer, it separates short assets from
 * long ones by effective duration. drawerIndex places each asset, drawerLabel builds readable
 * names for drawers, and buildLayout produces the per-drawer short and long pools.
 */
package com.melsatra.inskmp.business.recall.analyser.brief.pipeline

import com.melsatra.inskmp.business.recall.analyser.brief.asset.BriefAsset
import com.melsatra.inskmp.business.recall.analyser.brief.asset.effectiveDurationMsForRecall

import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * 逻辑日内「抽屉」布局：按本地墙钟落位，逐抽屉拆分短/长素材池。
 */
internal class DayDrawerLayout(
    private val timeZone: TimeZone,
    private val config: BriefGroupDurationFilterConfig = BriefGroupDurationFilterConfig(),
) {
    private val ranges: List<DrawerTimeRange> = config.drawerRanges
    val drawerCount: Int = config.drawerCount
    val layoutLabel: String = config.drawerLayoutLabel

    /** 返回素材所属抽屉下标；无法落位时返回 -1。 */
    fun drawerIndex(creationTimeMs: Long): Int {
        // With no ranges or a single drawer, every asset lands in drawer 0 regardless of its time.
        if (ranges.isEmpty() || drawerCount <= 1) return 0
        val local = Instant.fromEpochMilliseconds(creationTimeMs).toLocalDateTime(timeZone)
        // Seconds are dropped, so 09:59:45 local time is matched as minute 599.
        val minuteOfDay = local.hour * 60 + local.minute
        ranges.forEachIndexed { index, range ->
            if (range.containsMinutes(minuteOfDay)) return index
        }
        return -1
    }

    fun drawerLabel(index: Int): String {
        if (ranges.isEmpty() || drawerCount <= 1) return "全天"
        return if (index in ranges.indices) {
            "${drawerChineseName(index)}(${ranges[index].label()})"
        } else {
            "抽屉$index"
        }
    }

    private fun drawerChineseName(index: Int): String {
        // The time-of-day names are only used when the ranges equal the default ranges by list
        // equality; custom ranges get a generic numbered name.
        if (ranges == BriefGroupDurationFilterConfig.DEFAULT_DRAWER_RANGES) {
            return when (index) {
                0 -> "凌晨"
                1 -> "上午"
                2 -> "下午"
                3 -> "晚上"
                else -> "段$index"
            }
        }
        return "段$index"
    }

    /** 按抽屉拆分素材池（每抽屉内保持时间序）。 */
    fun buildLayout(
        assets: List<BriefAsset>,
        shortMaxMs: Long,
    ): Layout {
        val shortPools = Array(drawerCount) { mutableListOf<BriefAsset>() }
        val longPools = Array(drawerCount) { mutableListOf<BriefAsset>() }
        assets.sortedBy { it.creationTimeMs }.forEach { asset ->
            val drawer = drawerIndex(asset.creationTimeMs)
            // Assets that fall outside every range are left out of both pools.
            if (drawer < 0) return@forEach
            val duration = asset.effectiveDurationMsForRecall()
            // A duration exactly equal to shortMaxMs counts as short.
            if (duration <= shortMaxMs) {
                shortPools[drawer].add(asset)
            } else {
                longPools[drawer].add(asset)
            }
        }
        return Layout(shortPools = shortPools, longPools = longPools)
    }

    data class Layout(
        val shortPools: Array<MutableList<BriefAsset>>,
        val longPools: Array<MutableList<BriefAsset>>,
    )

}
