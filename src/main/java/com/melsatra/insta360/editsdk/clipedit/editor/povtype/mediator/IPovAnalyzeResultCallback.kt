/*
 * Callback contract for the end of a POV analysis, with separate methods for success, failure with
 * an integer result code, and cancellation.
 */
package com.melsatra.insta360.editsdk.clipedit.editor.povtype.mediator

import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

interface IPovAnalyzeResultCallback {
    fun onPovAnalyzeSuccess(work: IPairWorkV2, povType: PovType)
    fun onPovAnalyzeFail(work: IPairWorkV2, povType: PovType, resultCode: Int)
    fun onPovAnalyzeCancel(work: IPairWorkV2, povType: PovType)
}
