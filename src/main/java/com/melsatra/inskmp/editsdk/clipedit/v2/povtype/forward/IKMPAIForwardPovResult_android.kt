/*
 * Converts an older forward result into a KMPAIForwardPovResult. It returns null when there is no
 * JSON path or the pov type is not FORWARD, and it carries over the trim flag and the tracker
 * sequence.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward

import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.forward.AIForwardResult

fun AIForwardResult.toNewPovResult(workName: String): KMPAIForwardPovResult? {
    val jsonPath = jsonPath ?: return null
    if (getPovType() != PovType.FORWARD) {
        return null
    }
    return KMPAIForwardPovResult(
        jsonPath,
        workName,
        isTrim
    ).also {
        it.mTrackerSequence = trackerSequence
    }
}
