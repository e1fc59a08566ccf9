/*
 * Per-asset record of file location, creation time, and total and effective durations in
 * milliseconds.
 */
package com.melsatra.inskmp.business.recall.data

data class BriefMemoryAssetSnapshot(
    val assetKey: String,
    val filePath: String,
    val fileName: String,
    val creationTimeMs: Long,
    val durationMs: Long,
    val effectiveDurationMs: Long
)
