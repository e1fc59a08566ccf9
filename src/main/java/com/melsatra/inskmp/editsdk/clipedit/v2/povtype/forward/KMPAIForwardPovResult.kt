/*
 * Forward point-of-view result backed by a JSON file. It adds the FORWARD pov type, a fixed target
 * id and the extra info that is passed to record callbacks.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward

import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.RecordCallbackExtraInfo
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPJSONBasedPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.KMPJSONBasedPovResult

class KMPAIForwardPovResult internal constructor(path: String, workName: String, isTrim: Boolean) :
    KMPJSONBasedPovResult(path, workName, isTrim), IKMPJSONBasedPovResult {

    override fun getPovType(): PovType
        = PovType.FORWARD

    override fun getTargetId() = 3000L

    /**
     * The filePath and constraint arguments are ignored. The extra info always carries this
     * result's own path together with the given type.
     */
    override fun getExtraInfo(filePath: String?, type: Int, constraint: Constraint): RecordCallbackExtraInfo.FilePathExtraInfo {
        return RecordCallbackExtraInfo.FilePathExtraInfo(path, type)
    }

}
