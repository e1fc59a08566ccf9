package com.melsatra.inskmp.editsdk.ambientedit.task

import com.melsatra.inskmp.editsdk.task.IAnalyzeResult

/**
 * AmbientEdit 分析结果，后端结果以 proto 字节形式保存。
 */
data class AmbientEditResult(
    val performanceJson: String = "",
    val backendResultPbBytes: ByteArray = ByteArray(0)
) : IAnalyzeResult
