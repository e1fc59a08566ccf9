/*
 * Converts an AIProtagonistResult into the v2 result. It returns null without a JSON path or when
 * the type isn't PROTAGONIST, and it carries the tracker sequence over.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist

import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.protagonist.AIProtagonistResult

fun AIProtagonistResult.toNewPovResult(workName: String): KMPAIProtagonistPovResult? {
    val path = this.jsonPath ?: return null
    if (this.getPovType() != PovType.PROTAGONIST) {
        return null
    }
    return KMPAIProtagonistPovResult(path, workName, this.isTrim).also {
        it.mTrackerSequence = this.trackerSequence
    }
}
