/*
 * Declares a per-group duration filter whose result holds the filtered group, its asset counts and
 * an optional trace requested through collectTrace.
 */
package com.melsatra.inskmp.business.recall.analyser.brief.pipeline

import com.melsatra.inskmp.business.recall.analyser.brief.group.BriefMemoryGroup

/**
 * 时长过滤器：对单个分组做时长过滤，返回过滤后的分组及资产计数。
 */
interface BriefGroupDurationFilterPolicy {
    fun filter(
        group: BriefMemoryGroup,
        context: BriefGroupDurationFilterContext = BriefGroupDurationFilterContext.Default,
        collectTrace: Boolean = false,
    ): BriefGroupDurationFilterResult
}
