/*
 * Callback contract through which a POV analysis reports progress for a given work and POV type.
 */
package com.melsatra.insta360.editsdk.clipedit.editor.povtype.mediator

import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

interface IPovAnalyzeProgressCallback {
    fun onPovAnalyzeProgress(work: IPairWorkV2, povType: PovType, progress: Double)
}
