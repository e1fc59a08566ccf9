/*
 * Parameters for a dynamic cover export: a work's time range, sampled every frameGapMs into
 * outputParentDir.
 */
package com.melsatra.inskmp.business.recall.data

data class DynamicCoverExportTask(
    val memoryId: String,
    val outputParentDir: String,
    val workSerializedKey: String,
    val workName: String,
    val startTimeMs: Long,
    val endTimeMs: Long,
    val frameGapMs: Int,
)
