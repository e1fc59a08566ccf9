/*
 * Implements the forward point-of-view editor on the record-based AI editor base, mostly by
 * handing each interface method to an inherited operation. State point offsets are kept in the
 * inherited statePointOffsets map, keyed by record id, and the whole-clip offset sits in the same
 * map under the key "wholeClip". Tasks are built from the editor's dependency, read as an AI
 * stream. The companion's two trigger sources tag result-applied and result-changed edits.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward

import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.BasePovTypeFilter
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.KMPIRecordBasedAIPovEditor
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

class KMPAIForwardPovEditor: KMPIRecordBasedAIPovEditor<KMPAIForwardPovResult>(), IKMPAIForwardPovEditor {

    override fun createTask(range: Section?): IAnalyzeTask<KMPAIForwardPovResult>? {
        return createAIForwardPovTask(range)
    }

    /**
     * Returns null when there is no dependency or when toAIStream yields null; the return inside
     * let leaves the whole function. The cast throws if the dependency is not an IClipAIStream. A
     * null range is passed on unchanged, and the interface documents that as analysing the full
     * clip.
     */
    override fun createAIForwardPovTask(range: Section?): IAnalyzeTask<KMPAIForwardPovResult>? =
        dependency?.let { dependency ->
            val streamParams = (dependency as IClipAIStream).toAIStream()
                ?: return null
            taskCreator.createAIForwardAnalyzeTaskBy(
                dependency,
                streamParams,
                range
            )
        }

    override fun supportAIForward(): Boolean {
        val work = dependency?.work ?: return false
        return BasePovTypeFilter.filter(work, PovType.FORWARD)
    }

    override fun setAIForwardStatePointOffsetForRecordId(statePointOffset: StatePointOffset?, recordId: String) {
        if (statePointOffset == null) {
            statePointOffsets.remove(recordId)
        } else {
            statePointOffsets[recordId] = statePointOffset
        }
    }

    /**
     * A null offset wipes the whole map, so the per-record offsets are lost as well as the
     * whole-clip entry.
     */
    override fun setAIForwardStatePointOffsetForWholeClip(statePointOffset: StatePointOffset?) {
        if (statePointOffset == null) {
            statePointOffsets.clear()
        } else {
            statePointOffsets["wholeClip"] = statePointOffset
        }
    }

    override fun getAIForwardStatePointOffsetBy(recordId: String) = statePointOffsets[recordId]

    override fun getAIForwardStatePointOffsetForWholeClip() = statePointOffsets["wholeClip"]

    /**
     * Calls clear on the current result, if there is one, instead of setting it to null. The
     * stored offsets are left untouched.
     */
    override fun clearAIForwardEditor() {
        analyzeResult?.clear()
    }

    override fun getResultAppliedTriggerSource() = TRIGGER_SOURCE_SET_AI_FORWARD_RESULT

    override fun getResultChangedTriggerSource() = TRIGGER_SOURCE_SET_AI_FORWARD_RESULT_CACHE

    override fun getAIForwardResult() = analyzeResult

    override fun setAIForwardResult(result: KMPAIForwardPovResult?) {
        setResult(result)
    }

    override fun applyAIForwardResultForWholeClip() = applyResultForWholeClip()

    override fun applyAIForwardResultToRecord(recordId: String) {
        applyResultToRecord(recordId)
    }

    override fun tryLoadResultFromCache(): Boolean {
        return super.tryLoadResultFromCache()
    }

    companion object {
        val TRIGGER_SOURCE_SET_AI_FORWARD_RESULT = EditTriggerSource.createInstance("setAIForwardResult")
        val TRIGGER_SOURCE_SET_AI_FORWARD_RESULT_CACHE = EditTriggerSource.createInstance("setAIForwardResultCache")
    }
}
