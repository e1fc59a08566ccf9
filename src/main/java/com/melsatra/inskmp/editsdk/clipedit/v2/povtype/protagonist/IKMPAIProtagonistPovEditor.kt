/*
 * Declares the protagonist POV editing surface. It covers reading and setting the analysis result,
 * and keeping state-point offsets for the whole clip or per record id. It also covers building an
 * analysis task over an optional section, the support check, applying the result and clearing it.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist

import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

interface IKMPAIProtagonistPovEditor {
    fun getAIProtagonistResult(): KMPAIProtagonistPovResult?

    fun setAIProtagonistResult(result: KMPAIProtagonistPovResult?)

    fun getAIProtagonistStatePointOffsetForWholeClip(): StatePointOffset?

    fun setAIProtagonistStatePointOffsetForWholeClip(offset: StatePointOffset?)

    fun getAIProtagonistStatePointOffsetBy(recordId: String): StatePointOffset?

    fun setAIProtagonistStatePointOffsetForRecordId(offset: StatePointOffset?, recordId: String)

    /**
     * The range defaults to null; a null return means no task could be built.
     */
    fun createAIProtagonistPovTask(range: Section? = null): IAnalyzeTask<KMPAIProtagonistPovResult>?

    fun supportAIProtagonist(): Boolean

    fun applyAIProtagonistResultForWholeClip(): String?

    fun applyAIProtagonistResultToRecord(recordId: String)

    fun clearAIProtagonistEditor()
}
