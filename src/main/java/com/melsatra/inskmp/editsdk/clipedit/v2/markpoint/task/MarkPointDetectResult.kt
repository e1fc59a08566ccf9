package com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.task

import com.melsatra.inskmp.editsdk.task.IAnalyzeResult

/**
 * 标记点信息
 */
data class MarkPointDetectResult(
    val dataList: List<Double>? = null,
    val hasLoaded: Boolean = false
) : IAnalyzeResult
