/*
 * Captures every argument for one record-section edit and replays them as a no-argument function,
 * so the call can be stored or handed around as () -> Unit and run later.
 */
package com.melsatra.inskmp.business.editor.recordsection

import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

class RecordSectionEditorLambda(
    private val needRunOnPlay: Boolean,
    private val recordSectionEditor: RecordSectionEditor,
    private val startTime: Double,
    private val endTime: Double,
    private val recomposeName: String,
    private val recordSectionTemplateType: RecordTemplateType,
    private val recordSectionLabel: String,
    private val recordSectionType: RecordSectionType,
    private val recordSectionId: Int,
    private val offset: StatePointOffset,
) : () -> Unit {

    /**
     * Each invocation forwards the captured values unchanged to runRecordSectionLambda on the same
     * editor, which is also passed itself as recordSectionEditor. Invoking it twice makes two
     * identical calls.
     */
    override fun invoke(): Unit = recordSectionEditor.runRecordSectionLambda(
        needRunOnPlay = needRunOnPlay,
        recordSectionEditor = recordSectionEditor,
        startTime = startTime,
        endTime = endTime,
        recomposeName = recomposeName,
        recordSectionTemplateType = recordSectionTemplateType,
        recordSectionLabel = recordSectionLabel,
        recordSectionType = recordSectionType,
        recordSectionId = recordSectionId,
        offset = offset,
    )
}
