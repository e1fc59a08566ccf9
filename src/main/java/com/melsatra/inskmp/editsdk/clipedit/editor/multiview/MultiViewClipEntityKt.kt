package com.melsatra.inskmp.editsdk.clipedit.editor.multiview

import com.melsatra.inskmp.editsdk.vision.entity.multiview.MultiViewClip

fun MultiViewClip.toEntity(): MultiViewClipEntity {
    // Null saved states are dropped, here and in each sub list, so a list can be shorter than
    // its records and lose index pairing. A missing callback list gives null.
    val savedStateList = this.mainRecordCallbackList?.mapNotNull { it.getSavedState() }
    val multiSavedStateList = this.getSubRecordCallbackList().map { callbackList ->
        callbackList.mapNotNull { callback -> callback.getSavedState() }
    }
    return MultiViewClipEntity(
        type = this.type,
        startTime = this.startTime,
        endTime = this.endTime,
        mainRecordList = this.mainRecordList,
        mainSavedStateList = savedStateList,
        subRecordList = this.getSubRecordList(),
        subSavedStateList = multiSavedStateList
    )
}
