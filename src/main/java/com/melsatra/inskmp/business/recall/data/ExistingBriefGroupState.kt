/*
 * Holds a group's delete flag, progress, asset creation-time span in ms, and asset names.
 */
package com.melsatra.inskmp.business.recall.data

data class ExistingBriefGroupState(
    val isDelete: Boolean,
    val progress: Float,
    val assetEarliestCreationMs: Long,
    val assetLatestCreationMs: Long,
    val assetNames: Set<String>,
)
