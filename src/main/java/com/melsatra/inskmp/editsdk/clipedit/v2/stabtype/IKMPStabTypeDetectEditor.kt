/*
 * Declares three ways to handle a stabilization type detection result: inject it directly, produce
 * it with an analysis task, or read it back, where the read may yield null.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.stabtype

import com.melsatra.inskmp.editsdk.clipedit.v2.stabtype.task.StabTypeDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask

interface IKMPStabTypeDetectEditor {

    fun setTabTypeDetectAnalyzeResult(result: StabTypeDetectAnalyzeResult)

    /**
     * Returns null when no task can be built for the current clip.
     */
    fun createStabTypeDetectTask() : IAnalyzeTask<StabTypeDetectAnalyzeResult>?

    /**
     * Retrieve the stabilization type result from the predetection
     */
    fun getStabTypeDetectAnalyzeResult() : StabTypeDetectAnalyzeResult?

}
