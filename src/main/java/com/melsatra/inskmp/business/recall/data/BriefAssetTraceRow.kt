/*
 * Records one asset's timing, media type and category, and analysis state, and whether it was
 * eligible, in the window or dropped and why, plus its merge group.
 */
package com.melsatra.inskmp.business.recall.data

data class BriefAssetTraceRow(
    val assetKey: String,
    val fileName: String,
    val creationTimeMs: Long,
    val durationMs: Long,
    val effectiveDurationMs: Long,
    val subMediaType: Int,
    val fileCategory: Int,
    val needsIdleAnalysis: Boolean,
    val algoFinishSummary: String,
    val eligible: Boolean,
    val inWindow: Boolean,
    val dropReason: String,
    /** 合并组索引；为 null 时表示未分组。 */
    val groupIndex: Int?,
    /** 时长过滤判定摘要，可为空。 */
    val durationFilterDecision: String? = null,
)
