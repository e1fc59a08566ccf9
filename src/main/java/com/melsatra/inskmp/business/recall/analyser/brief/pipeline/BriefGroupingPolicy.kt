/*
 * Splits the assets of the target time window into candidate groups. The default delegates to
 * BriefMemoryDayGrouper.groupByLogicalDay and passes only the config's time zone and group
 * interval, so no other config field affects grouping.
 */
package com.melsatra.inskmp.business.recall.analyser.brief.pipeline

import com.melsatra.inskmp.business.recall.analyser.brief.BriefMemoryAnalyseConfig
import com.melsatra.inskmp.business.recall.analyser.brief.asset.BriefAsset
import com.melsatra.inskmp.business.recall.analyser.brief.group.BriefMemoryDayGrouper
import com.melsatra.inskmp.business.recall.analyser.brief.group.BriefMemoryGroup

/**
 * 分组策略——将时窗内素材划分为候选组。
 */
fun interface BriefGroupingPolicy {

    /** 按配置将目标时间窗内的素材划分为逻辑日分组。 */
    fun group(assets: List<BriefAsset>, config: BriefMemoryAnalyseConfig): List<BriefMemoryGroup>

    companion object {

        val default = BriefGroupingPolicy { assets, config ->
            BriefMemoryDayGrouper.groupByLogicalDay(
                assets = assets,
                timeZone = config.timeZone,
                groupInterval = config.groupInterval,
            )
        }
    }
}
