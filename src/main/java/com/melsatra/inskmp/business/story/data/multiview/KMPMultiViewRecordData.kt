/*
 * Links a clip id and its record section bean to an optional record paired with a Boolean flag.
 */
package com.melsatra.inskmp.business.story.data.multiview

import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

data class KMPMultiViewRecordData(
    val clipId: String,
    val recordSectionEditBean: RecordSectionEditBean,
    val record: Pair<Boolean, IRecord>?
)
