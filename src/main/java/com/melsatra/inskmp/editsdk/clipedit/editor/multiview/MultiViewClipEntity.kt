package com.melsatra.inskmp.editsdk.clipedit.editor.multiview

import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.record.Record

/**
 * 多视图的记录对象
 */
data class MultiViewClipEntity(
    var type: Int,
    var startTime: Double,
    var endTime: Double,
    var mainRecordList: List<Record>? = null,
    var mainSavedStateList: List<SavedState>?= null,
    var subRecordList: List<List<Record>>? = null,
    var subSavedStateList: List<List<SavedState>>?= null,
) {
    // 由类型和起止时间拼接而成的唯一键
    val identicalKey: String
        get() = "${type}" + "_" + "${startTime}" + "_" + "${endTime}"
}
