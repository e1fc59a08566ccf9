/*
 * Pairs one IRecord with an id and a section type that defaults to NONE, plus two flags that every
 * caller must pass.
 */
package com.melsatra.inskmp.business.story.data

import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

data class RecordSectionEditBeanV2(
    val id: String,
    val record: IRecord,
    var recordSectionType: RecordSectionType = RecordSectionType.NONE,
    var isNeedApplyLstPointViewAngle: Boolean,
    var needMergeRecord: Boolean
)
