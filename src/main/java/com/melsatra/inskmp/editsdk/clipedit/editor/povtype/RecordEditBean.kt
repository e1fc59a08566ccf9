package com.melsatra.inskmp.editsdk.clipedit.editor.povtype

import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.record.Record

/**
 * 轨迹编辑 Bean，按 Int 键存储轨迹 Record 列表和 SavedState 列表
 */
data class RecordEditBean(
    var povRecordMap: HashMap<Int, List<Record>> = hashMapOf(),
    var povSavedStateMap: HashMap<Int, List<SavedState>> = hashMapOf(),
    var enablePovRecord: Boolean = true
)
