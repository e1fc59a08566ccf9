/*
 * Decides whether a clip qualifies for G01 detection and, using only the base editor's work,
 * creates the task and serves its result. A result set through setG01DetectAnalyzeResult wins.
 * Setting null makes the getter fall back to the last task's cached result.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01

import com.melsatra.inskmp.editsdk.base.editor.task.BaseTaskDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.task.G01DetectAnalyzeResult
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.cameraTypeObj
import com.melsatra.inskmp.editsdk.work.v2.getOffsetState
import com.melsatra.inskmp.editsdk.work.v2.isInsp
import com.melsatra.inskmp.editsdk.work.v2.isInsv
import com.melsatra.inskmp.editsdk.work.v2.isPriorityCloud
import com.melsatra.inskmp.editsdk.work.v2.isStitchInside

class KMPG01DetectEditor :
    BaseTaskDefaultConfigClipEditor<IClipEditMetaData, G01DetectAnalyzeResult>(),
    IKMPG01DetectEditor {


    override fun createG01DetectTask(): IAnalyzeTask<G01DetectAnalyzeResult>? {
        val w = work ?: return null
        task = taskCreator.createG01DetectTask(w)
        return task
    }

    override fun setG01DetectAnalyzeResult(result: G01DetectAnalyzeResult?) {
        this.analyzeResult = result
    }

    override fun getG01DetectAnalyzeResult(): G01DetectAnalyzeResult? {
        return analyzeResult ?: task?.getCachedResult()
    }


    /**
     * Checks run in order and the first failing one returns false. The clip must come from a C9
     * camera and be a VR360 or SPECIAL_SELFIE file. It must not be priority cloud or stitched
     * inside, and it must be insv or insp. Offset states 1 and 6, and any value outside 0 to 12,
     * are also rejected.
     */
    override fun supportG01Detect(): Boolean {
        val work = work ?: return false
        if (work.cameraTypeObj() != CameraType.C9) return false

        if (work.getFileType() !in arrayOf(FileType.VR360, FileType.SPECIAL_SELFIE)) return false

        if (work.isPriorityCloud()) return false

        if (work.isStitchInside) return false

        if (!work.isInsv && !work.isInsp) return false

        // Offset states for which G01 detection is supported
        return work.getOffsetState() in listOf(0, 2, 3, 4, 5, 7, 8, 9, 10, 11, 12)

    }
}
