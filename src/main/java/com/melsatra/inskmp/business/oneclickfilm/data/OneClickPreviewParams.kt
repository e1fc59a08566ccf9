/*
 * Bundles record, callback, multi-view clip and speed section lists in one mutable holder, and
 * each field defaults to an empty list.
 */
package com.melsatra.inskmp.business.oneclickfilm.data

import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.vision.entity.multiview.MultiViewClip
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback

/**
 * The first four lists accept null, but speedSectionList cannot be null.
 */
data class OneClickPreviewParams(
    var recordList: List<Record>? = emptyList(),
    var recordCallbackList: List<RecordCallback>? = emptyList(),
    var bottomRecordCallbackList: List<RecordCallback>? = emptyList(),
    var multiViewClipList: List<MultiViewClip>? = emptyList(),
    var speedSectionList: List<SpeedSection> = emptyList()
)
