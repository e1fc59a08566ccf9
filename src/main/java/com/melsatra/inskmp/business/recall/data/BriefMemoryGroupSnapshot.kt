/*
 * Immutable view of one camera's memory group: its window bounds, the asset creation span, the
 * assets, progress, title key and festival flag.
 */
package com.melsatra.inskmp.business.recall.data

data class BriefMemoryGroupSnapshot(
    val cameraSN: String,
    val groupStartMs: Long,
    val groupEndMs: Long,
    val assetEarliestCreationMs: Long,
    val assetLatestCreationMs: Long,
    val assets: List<BriefMemoryAssetSnapshot>,
    val progress: Float,
    val titleKey: String,
    val isFestival: Boolean
)
