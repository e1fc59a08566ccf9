/*
 * JSON-backed point-of-view result whose type starts as PROTAGONIST and can be changed through
 * setPovType; it reports a fixed target id and turns smoothing off.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype.protagonist

import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.base.BaseJsonPovResult

@Deprecated("AIProtagonistResult is deprecated, please use KMPAIProtagonistPovResult instead.")
class AIProtagonistResult(
    jsonPath: String? = null,
    isTrim: Boolean = false
) : BaseJsonPovResult(jsonPath, isTrim) {

    private var povType: PovType = PovType.PROTAGONIST

    override fun getPovType(): PovType = povType

    fun setPovType(povType: PovType) {
        this.povType = povType
    }

    /**
     * Returned for every instance, whatever pov type is set.
     */
    override fun getTargetId() = 3000L
    override fun isNeedSmooth() = false

}
