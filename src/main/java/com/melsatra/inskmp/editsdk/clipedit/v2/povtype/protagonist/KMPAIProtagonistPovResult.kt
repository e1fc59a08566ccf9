/*
 * Protagonist result on the JSON-based POV result. It reports the PROTAGONIST type and a fixed
 * target id of 3000. Its record callback extra info carries this result's path with the
 * constraint's default FOV and distance.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist

import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.RecordCallbackExtraInfo
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPJSONBasedPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.KMPJSONBasedPovResult

class KMPAIProtagonistPovResult(
    path: String,
    workName: String,
    isTrim: Boolean
) : KMPJSONBasedPovResult(path, workName, isTrim), IKMPJSONBasedPovResult {

    override fun getPovType(): PovType = PovType.PROTAGONIST

    override fun getTargetId(): Long = 3000L

    override fun getExtraInfo(
        filePath: String?,
        recordCallbackConstant: Int,
        constraint: Constraint
    ): RecordCallbackExtraInfo.FilePathExtraInfo {
        // Uses the stored path; the filePath argument is not read.
        return RecordCallbackExtraInfo.FilePathExtraInfo(
            path,
            recordCallbackConstant,
            constraint.defaultFov,
            constraint.defaultDistance
        )
    }
}
