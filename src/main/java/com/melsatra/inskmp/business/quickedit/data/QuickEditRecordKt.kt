/*
 * Adds a keyframe check to QuickEditRecord, callable from Java as QuickEditRecordKt.
 */
@file:JvmName("QuickEditRecordKt")

package com.melsatra.inskmp.business.quickedit.data

/**
 * 属于关键帧类型
 */
fun QuickEditRecord.isKeyFrame(): Boolean {
    return recordType == QuickEditRecordType.KEYFRAME
}
