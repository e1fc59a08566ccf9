package com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector

import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.task.IAnalyzeResult

/**
 * 防护罩检测结果
 *
 * @property type 实际的防护罩类型
 */
data class ProtectOffsetAnalyzeResult(
    val type: OffsetType,
) : IAnalyzeResult
