/*
 * Implements the virtual gimbal editor on the same record-based AI editor base as the forward
 * editor, handing result storage and application to inherited operations. Offsets share one
 * inherited map, keyed by record id, with a "wholeClip" key for the clip-wide entry. Analysis
 * tasks are built from the dependency, read as an AI stream. The companion's trigger sources label
 * applied results and changed results.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal

import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.BasePovTypeFilter
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.KMPIRecordBasedAIPovEditor
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

class KMPVirtualGimbalPovEditor: KMPIRecordBasedAIPovEditor<KMPVirtualGimbalPovResult>(), IKMPVirtualGimbalPovEditor {

    /**
     * 是否虚拟陀螺视频
     */
    override fun supportVirtualGimbal(): Boolean {
        // Both checks must pass: the work must report itself as a virtual gimbal video and must
        // also pass the filter for VIRTUAL_GIMBAL. With no dependency the method returns false.
        val work = dependency?.work ?: return false
        return work.isVirtualGimbalVideo() && BasePovTypeFilter.filter(work, PovType.VIRTUAL_GIMBAL)
    }

    override fun setVirtualGimbalStatePointOffsetForRecord(statePointOffset: StatePointOffset?, recordId: String) {
        if (statePointOffset == null) {
            statePointOffsets.remove(recordId)
        } else {
            statePointOffsets[recordId] = statePointOffset
        }
    }

    /**
     * A null offset clears all stored offsets, the per-record ones included.
     */
    override fun setVirtualGimbalStatePointOffsetForWholeClip(statePointOffset: StatePointOffset?) {
        if (statePointOffset == null) {
            statePointOffsets.clear()
        } else {
            statePointOffsets["wholeClip"] = statePointOffset
        }
    }

    override fun getVirtualGimbalStatePointOffsetBy(recordId: String) = statePointOffsets[recordId]

    override fun getVirtualGimbalStatePointOffsetForWholeClip() = statePointOffsets["wholeClip"]

    /**
     * Calls clear on the stored result, if there is one; the offsets are not touched.
     */
    override fun clearVirtualGimbalEditor() {
        analyzeResult?.clear()
    }

    override fun getResultAppliedTriggerSource() = TRIGGER_SOURCE_SET_VIRTUAL_GIMBAL_RESULT

    override fun getResultChangedTriggerSource() = TRIGGER_SOURCE_SET_VIRTUAL_GIMBAL_RESULT_CACHE

    /**
     * The range argument is dropped here, because gimbal task creation takes no range parameter.
     */
    override fun createTask(range: Section?): IAnalyzeTask<KMPVirtualGimbalPovResult>? {
        return createVirtualGimbalPovTask()
    }

    /**
     * Returns null when there is no dependency or when toAIStream returns null. The cast throws if
     * the dependency is not an IClipAIStream.
     */
    override fun createVirtualGimbalPovTask(): IAnalyzeTask<KMPVirtualGimbalPovResult>? =
        dependency?.let { dependency ->
            val streamParams = (dependency as IClipAIStream).toAIStream()
                ?: return null
            taskCreator.createVirtualGimbalAnalyzeTaskBy(
                dependency,
                streamParams
            )
        }

    override fun setVirtualGimbalResult(result: KMPVirtualGimbalPovResult?) {
        setResult(result)
    }

    override fun getVirtualGimbalResult() = getResult()

    override fun applyVirtualGimbalResultForWholeClip() = applyResultForWholeClip()

    override fun applyVirtualGimbalResultToRecord(recordId: String) {
        applyResultToRecord(recordId)
    }

    companion object {
        val TRIGGER_SOURCE_SET_VIRTUAL_GIMBAL_RESULT = EditTriggerSource.createInstance("setVirtualGimbalResult")
        val TRIGGER_SOURCE_SET_VIRTUAL_GIMBAL_RESULT_CACHE = EditTriggerSource.createInstance("setVirtualGimbalResultCache")
    }

}
