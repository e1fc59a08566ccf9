/*
 * Holds a stabilization type detection result, which is either set directly or produced by an
 * analysis task built from the work and the dependency's AI stream. When the result is read, a
 * directly set value takes precedence over the task's cached result.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.stabtype

import com.melsatra.inskmp.editsdk.base.editor.task.BaseTaskDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtype.task.StabTypeDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask

internal class StabTypeDetectEditor :
    BaseTaskDefaultConfigClipEditor<IKMPStabTypeDetectEditDependency, StabTypeDetectAnalyzeResult>(),
    IKMPStabTypeDetectEditor {

    override fun setTabTypeDetectAnalyzeResult(result: StabTypeDetectAnalyzeResult) {
        analyzeResult = result
    }

    override fun createStabTypeDetectTask(): IAnalyzeTask<StabTypeDetectAnalyzeResult>? {
        val pairWorkV2 = work ?: return null
        // The dependency must also implement IClipAIStream; otherwise no task is created and any
        // earlier task is kept.
        val stream = (dependency as? IClipAIStream)?.toAIStream() ?: return null
        // The task is stored so that later reads can fall back to its cached result.
        task = taskCreator.createStabTypeDetectTask(pairWorkV2, stream)
        return task
    }

    override fun getStabTypeDetectAnalyzeResult(): StabTypeDetectAnalyzeResult? {
        return analyzeResult ?: task?.getCachedResult()
    }


}
