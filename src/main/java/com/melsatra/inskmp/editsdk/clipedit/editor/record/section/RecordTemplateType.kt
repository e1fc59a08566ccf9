/*
 * Names the template used to record a section and converts it to and from PovType and into
 * QuickEditRecordType. mapToRecordTemplateType reads an integer code, and mapToTemplateType and
 * mapToPovType translate in opposite directions. The quick-edit mapping also needs a track id. The
 * extension functions live in the companion, so callers bring them into scope with
 * with(RecordTemplateType), as RecordSectionEditBean.povType does.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.record.section

import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType

enum class RecordTemplateType(val value: Int) {
    NONE(-1),
    APEI(0),
    FORWARD(1),
    PROTAGONIST(2),
    SINGLE_TRANSFORM(3),
    VIRTUAL_GIMBAL(4),
    APEI_V2(5)
    ;

    companion object {

        fun mapToRecordTemplateType(value: Int): RecordTemplateType {
            // Any code outside -1..5 yields NONE.
            return RecordTemplateType.values().firstOrNull { it.value == value } ?: NONE
        }

        fun mapToTemplateType(povType: PovType): RecordTemplateType {
            // Any other PovType falls to else and becomes NONE.
            return when (povType) {
                PovType.NONE -> NONE
                PovType.APEI -> APEI
                PovType.FORWARD -> FORWARD
                PovType.PROTAGONIST -> PROTAGONIST
                PovType.FREE_CAPTURE -> SINGLE_TRANSFORM
                PovType.VIRTUAL_GIMBAL -> VIRTUAL_GIMBAL
                PovType.APEI_V2 -> APEI_V2
                else -> NONE
            }
        }

        fun RecordTemplateType.mapToPovType(): PovType {
            // This when has no else, so it must list every entry, and adding an entry fails to
            // compile until it gets a case here.
            return when (this) {
                NONE -> PovType.NONE
                APEI -> PovType.APEI
                FORWARD -> PovType.FORWARD
                PROTAGONIST -> PovType.PROTAGONIST
                SINGLE_TRANSFORM -> PovType.FREE_CAPTURE
                VIRTUAL_GIMBAL -> PovType.VIRTUAL_GIMBAL
                APEI_V2 -> PovType.APEI_V2
            }
        }

        fun RecordTemplateType.mapToQuickEditRecordType(
            apeiTrackId: Int
        ): QuickEditRecordType {
            return when (this) {
                NONE -> QuickEditRecordType.NONE
                APEI -> {
                    // Track id 0 selects APEI, and any other id, for example 1 or -1, selects
                    // APEI_SPARE.
                    if (apeiTrackId == 0) QuickEditRecordType.APEI else QuickEditRecordType.APEI_SPARE
                }

                FORWARD -> QuickEditRecordType.FORWARD
                PROTAGONIST -> QuickEditRecordType.PROTAGONIST
                SINGLE_TRANSFORM -> QuickEditRecordType.FREE_CAPTURE
                VIRTUAL_GIMBAL -> QuickEditRecordType.VIRTUAL_GIMBAL
                APEI_V2 -> QuickEditRecordType.APEI_V2
            }
        }

    }
}
