/*
 * Contract for a mediator that sets a POV type or runs an AI analysis for it, reporting through
 * optional progress and result callbacks. Callers pass a dependency to init, can cancel an
 * analysis per POV type, and can ask whether a virtual gimbal result is available. The enum lists
 * the analysis outcomes, and it includes a passive cancel as well as a plain cancel.
 */
package com.melsatra.insta360.editsdk.clipedit.editor.povtype.mediator

import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovMediatorDependency

interface IPovMediatorV2 {

    enum class PovAnalyseResult {
        ANALYSE_RESULT_SUCCESS,
        ANALYSE_RESULT_FAILED,
        ANALYSE_RESULT_CANCEL,
        ANALYSE_RESULT_PASSIVE_CANCEL;
    }

    fun init(dependency: IKMPPovMediatorDependency)

    fun onCleared()

    fun setPovTypeOrRunAnalyzeTask(
        povType: PovType,
        progressCallback: IPovAnalyzeProgressCallback?,
        resultCallback: IPovAnalyzeResultCallback?
    ): Boolean

    fun runAiAnalyzeTask(
        povType: PovType,
        progressCallback: IPovAnalyzeProgressCallback?,
        resultCallback: IPovAnalyzeResultCallback?
    )

    fun cancelAiAnalyzeTask(povType: PovType)

    fun isVirtualGimbalResultAvailable(): Boolean
}
