/*
 * A forward pov result that passes its optional JSON path and trim flag to BaseJsonPovResult,
 * reports PovType.FORWARD, and returns a fixed target id.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype.forward

import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.base.BaseJsonPovResult

// AI 正视处理结果
@Deprecated("AIForwardResult is deprecated, please use KMPAIForwardPovResult instead.")
class AIForwardResult(
    jsonPath: String? = null,
    isTrim: Boolean = false
) : BaseJsonPovResult(
    jsonPath, isTrim
) {
    override fun getPovType(): PovType = PovType.FORWARD

    override fun getTargetId(): Long {
        return 3000L
    }
}
