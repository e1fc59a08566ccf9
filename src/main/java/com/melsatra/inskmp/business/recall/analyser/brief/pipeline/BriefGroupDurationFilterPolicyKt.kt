/*
 * Rebuilds a group around a given asset list. Start and end times come from the first and last
 * asset, so the list is expected in creation order; with one asset, both times are equal.
 */
@file:JvmName("BriefGroupDurationFilterPolicyKt")

package com.melsatra.inskmp.business.recall.analyser.brief.pipeline

import com.melsatra.inskmp.business.recall.analyser.brief.asset.BriefAsset
import com.melsatra.inskmp.business.recall.analyser.brief.group.BriefMemoryGroup

internal fun BriefMemoryGroup.copyAssetsOnly(assets: List<BriefAsset>): BriefMemoryGroup {
    if (assets.isEmpty()) {
        // assets 为空时无法取首尾时间，时间置 0。
        return copy(assets = emptyList(), assetStartMs = 0L, assetEndMs = 0L)
    }
    val first = assets.first()
    val last = assets.last()
    return copy(
        assets = assets,
        assetStartMs = first.creationTimeMs,
        assetEndMs = last.creationTimeMs,
    )
}
