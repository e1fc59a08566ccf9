/*
 * Implements the protagonist POV editor on the record-based AI POV base, mostly by delegating to
 * its result, apply and task hooks. All offsets share one map: the whole clip sits under the fixed
 * key "wholeClip" and records sit under their own ids. A task is built only when a dependency
 * exists and yields an AI stream. Support comes from the POV type filter applied to the
 * dependency's work.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist

import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.BasePovTypeFilter
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.KMPIRecordBasedAIPovEditor
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

class KMPAIProtagonistPovEditor :
        KMPIRecordBasedAIPovEditor<KMPAIProtagonistPovResult>(),
        IKMPAIProtagonistPovEditor {

    override fun getAIProtagonistResult(): KMPAIProtagonistPovResult? = analyzeResult

    override fun setAIProtagonistResult(result: KMPAIProtagonistPovResult?) {
        setResult(result)
    }

    /**
     * Each hook returns one of the two shared companion sources, one for applying a result and one
     * for a changed result.
     */
    override fun getResultAppliedTriggerSource(): EditTriggerSource = TRIGGER_SOURCE_SET_AI_PROTAGONIST_RESULT

    override fun getResultChangedTriggerSource(): EditTriggerSource = TRIGGER_SOURCE_SET_AI_PROTAGONIST_RESULT_CACHE

    override fun getAIProtagonistStatePointOffsetForWholeClip(): StatePointOffset? {
        // Reads the same map that holds per-record offsets, keyed by "wholeClip".
        return statePointOffsets["wholeClip"]
    }

    override fun setAIProtagonistStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        // Clearing the whole-clip offset drops every stored offset
        if (offset == null) {
            statePointOffsets.clear()
        } else {
            statePointOffsets["wholeClip"] = offset
        }
    }

    override fun getAIProtagonistStatePointOffsetBy(recordId: String): StatePointOffset? {
        return statePointOffsets[recordId]
    }

    override fun setAIProtagonistStatePointOffsetForRecordId(offset: StatePointOffset?, recordId: String) {
        // A null offset removes only this record's entry, unlike the whole-clip setter.
        if (offset == null) {
            statePointOffsets.remove(recordId)
        } else {
            statePointOffsets[recordId] = offset
        }
    }

    override fun applyAIProtagonistResultForWholeClip(): String? = applyResultForWholeClip()

    override fun applyAIProtagonistResultToRecord(recordId: String) {
        applyResultToRecord(recordId)
    }

    override fun supportAIProtagonist(): Boolean {
        // Without a dependency there is no work to filter, so support is false.
        val dependency = dependency ?: return false
        return BasePovTypeFilter.filter(dependency.work, PovType.PROTAGONIST)
    }

    override fun clearAIProtagonistEditor() {
        // Clears the held result in place and does nothing when none is set; stored offsets are
        // left untouched.
        analyzeResult?.clear()
    }

    /**
     * The base-class hook routes to the public creator, so both entry points build the same task.
     */
    override fun createTask(range: Section?): IAnalyzeTask<KMPAIProtagonistPovResult>? {
        return createAIProtagonistPovTask(range)
    }

    override fun createAIProtagonistPovTask(range: Section?): IAnalyzeTask<KMPAIProtagonistPovResult>? {
        val dependency = dependency ?: return null
        // Requires the dependency to implement IClipAIStream, or the cast throws; a null stream
        // yields no task.
        val stream = (dependency as IClipAIStream).toAIStream() ?: return null
        return taskCreator.createAIProtagonistAnalyzeTaskBy(dependency, stream, range)
    }

    companion object {
        val TRIGGER_SOURCE_SET_AI_PROTAGONIST_RESULT: EditTriggerSource =
                EditTriggerSource.createInstance("setAIProtagonistResult")
        val TRIGGER_SOURCE_SET_AI_PROTAGONIST_RESULT_CACHE: EditTriggerSource =
                EditTriggerSource.createInstance("setAIProtagonistResultCache")
    }
}
