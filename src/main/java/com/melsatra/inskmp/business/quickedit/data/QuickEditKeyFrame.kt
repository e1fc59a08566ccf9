/*
 * Describes one keyframe as clip data: a millisecond timestamp, where -1.0 means unset, an
 * optional offset and a section type.
 */
package com.melsatra.inskmp.business.quickedit.data

data class QuickEditKeyFrame(
    /**
     * 当前的时间戳
     */
    var timeStampMs: Double = -1.0,
    /**
     * 当前的偏移信息
     */
    var offsetData: QuickEditRecordOffset? = null,
    /**
     * 当前的关键帧类型
     */
    var type: ClipSectionType = ClipSectionType.KEY_FRAME
): QuickEditClipData()
