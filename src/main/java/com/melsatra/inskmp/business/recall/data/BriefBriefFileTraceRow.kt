/*
 * Records one input file's path, creation time, duration, type codes and idle-analysis flag, with
 * counts of its algorithm entries and segment paths.
 */
package com.melsatra.inskmp.business.recall.data

data class BriefBriefFileTraceRow(
    val filePath: String,
    val creationTimeMs: Long,
    val durationMs: Long,
    val subMediaType: Int,
    val fileCategory: Int,
    val fileSceneInfoType: Int,
    val needsIdleAnalysis: Boolean,
    val algoEntryCount: Int,
    val segmentPathCount: Int,
)
