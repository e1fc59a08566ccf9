/*
 * Holds a main record and saved state together with lists of sub-records and sub-states.
 */
package com.melsatra.inskmp.editsdk.vision.entity

import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

data class RecordExtraInfo(
    var mainRecord: IRecord? = null,
    var subRecordList: List<IRecord>? = null,
    var mainState: SavedState? = null,
    var subSavedStateList: List<SavedState>? = null
) {
    /**
     * Unlike the data-class copy(), which shares element references, this clones every record and
     * calls copyAll on every state. Null fields stay null.
     */
    fun copyAll(): RecordExtraInfo {
        val rec = RecordExtraInfo()
        rec.mainRecord = this.mainRecord?.clone()
        rec.subRecordList = this.subRecordList?.map { it.clone() }
        rec.mainState = this.mainState?.copyAll()
        rec.subSavedStateList = this.subSavedStateList?.map { it.copyAll() }
        return rec
    }
}
