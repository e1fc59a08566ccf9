/*
 * Bundles the outcome of a hybrid edit analysis (durations, music timing, cut points and clips)
 * into one value that implements IAnalyzeResult.
 */
package com.melsatra.inskmp.business.task.hybridedit

import com.melsatra.inskmp.editsdk.task.IAnalyzeResult

/**
 * The four var fields (the two output durations, dedupStrength and maxTemplateDuration) can be
 * changed after construction, while expandClipNum is 0 when omitted.
 */
data class HybridEditSuccessResult(
    val taskType: TaskType,
    val videoGroupScene: String,
    val defaultDurationMs: Float,
    var maxOutputDurationMs: Float,
    var maxOutputDurationAllowDuplicateMs: Float,
    var dedupStrength: Float,
    val loopTime: Int,
    val musicRepeatStartMs: Double,
    val musicRepeatEndMs: Double,
    val finalMusicStartTimeMs: Double,
    val finalMusicEndTimeMs: Double,
    val musicID: String?,
    val musicPath: String?,
    val cutPointNum: Int,
    val hybridEditClipInfos: List<HybridEditClipInfo>,
    val sectionsOptType: String,
    val cacheUsage: Map<String, Any>,
    var maxTemplateDuration: Double,
    /** 分析结果的视频场景类型 */
    val analysisVideoScene: String,
    val maxRatioVideoGroupScene: String,
    val currSectionSize: Int,
    val expandClipNum: Int = 0
) : IAnalyzeResult
