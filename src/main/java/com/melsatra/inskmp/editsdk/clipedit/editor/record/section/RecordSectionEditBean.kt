/*
 * Holds the editable state of one recorded section: its template and section kinds, highlight
 * labels, a track id and flags. Every property has a default, and povType is computed from
 * recordTemplateType on each read rather than stored.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.record.section

import com.melsatra.inskmp.business.quickedit.viewmodel.reporter.KeyFrameTriggerMethod
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.utils.generateUUID

data class RecordSectionEditBean(

    var recordId: String = generateUUID(),

    var recordTemplateType: RecordTemplateType = RecordTemplateType.NONE,

    var recordSectionType: RecordSectionType = RecordSectionType.NONE,

    var highlightId: String = "",

    var highlightCategory: String = "",

    var highlightScene: String = "",

    var apeiTrackId: Int = 0,

    var needUpdateViewAngle: Boolean = true,

    var keyFrameTriggerMethod: KeyFrameTriggerMethod = KeyFrameTriggerMethod.MANUAL,

    var isOriginalRecord: Boolean = false

) {

    val povType: PovType
        get() = with(RecordTemplateType) { recordTemplateType.mapToPovType() }

    companion object {

        fun create() = RecordSectionEditBean()

    }

    /**
     * The copy keeps the same recordId, because copy() does not rerun the generateUUID default.
     */
    fun doCopy() = this.copy()

}
