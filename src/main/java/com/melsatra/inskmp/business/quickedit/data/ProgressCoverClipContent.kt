/*
 * Mutable record of a source-time range on a progress cover, with its type, text and a draw flag;
 * its identity rests only on numID.
 */
package com.melsatra.inskmp.business.quickedit.data

import com.melsatra.inskmp.editsdk.utils.generateUUID

data class ProgressCoverClipContent(
    var startSrcTime: Double = 0.0,
    var endSrcTime: Double = 0.0,
    var type: ProgressCoverClipType = ProgressCoverClipType.SCREEN_RECORD,
    var originStartSrcTime: Double = Double.MIN_VALUE,
    var originEndSrcTime: Double = Double.MAX_VALUE,
    var numID: String = generateUUID(),
    var content: String = "",
    var needDrawDuration: Boolean = false,
) {
    /**
     * Only numID is compared, so instances with different times but the same numID are equal and
     * collide in sets.
     */
    override fun equals(other: Any?): Boolean {
        if (other is ProgressCoverClipContent) {
            return this.numID == other.numID
        }
        return false
    }

    fun isEditClipSelect() = type == ProgressCoverClipType.CLIP_SELECT

    fun isEditScreenRecordSelect() = type == ProgressCoverClipType.SCREEN_RECORD

    fun isEditSmartTrackSelect() = type == ProgressCoverClipType.SMART_TRACK

    fun isProgressCoverClipType(): Boolean {
        return ProgressCoverClipType.entries.toTypedArray().contains(this.type)
    }

    override fun hashCode(): Int {
        return numID.hashCode()
    }

    /**
     * Passes every field through, numID included, so the result equals the original.
     */
    fun copy() = ProgressCoverClipContent(
        startSrcTime, endSrcTime, type,
        originStartSrcTime, originEndSrcTime, numID, content, needDrawDuration
    )

}
