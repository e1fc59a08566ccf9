/*
 * Pairs a filtered group with the asset counts before and after filtering and an optional trace.
 */
package com.melsatra.inskmp.business.recall.analyser.brief.pipeline

import com.melsatra.inskmp.business.recall.analyser.brief.group.BriefMemoryGroup
import com.melsatra.inskmp.business.recall.data.BriefDurationFilterTrace

/**
 * Both counts default to the given group's size, so a filter must pass inputAssetCount explicitly
 * or dropped will read zero.
 */
data class BriefGroupDurationFilterResult(
    val group: BriefMemoryGroup,
    val inputAssetCount: Int = group.assets.size,
    val keptAssetCount: Int = group.assets.size,
    val trace: BriefDurationFilterTrace? = null,
) {
    /**
     * For example, 10 input and 7 kept gives 3 dropped.
     */
    val droppedAssetCount: Int get() = inputAssetCount - keptAssetCount
}
