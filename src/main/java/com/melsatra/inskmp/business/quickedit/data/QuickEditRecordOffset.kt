/*
 * Carries the offset for one record or keyframe as a StatePointOffset, a Transform or both, tagged
 * with a QuickStatePointType and an optional frame timestamp.
 */
package com.melsatra.inskmp.business.quickedit.data

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

data class QuickEditRecordOffset(
    val type: QuickStatePointType,
    /**
     * 原生防抖 StatePoint 对象
     */
    var statePointOffset: StatePointOffset? = null,
    /**
     * IJK 防抖 Transform 对象
     */
    var transform: Transform? = null,
    /**
     * 确定唯一的关键帧帧信息,帧时间戳
     */
    var timeStamp: Double? = null,
) {
    /**
     * A call to copy() with no arguments resolves here; it calls copy() on the state point and
     * transform instead of sharing those references.
     */
    fun copy(): QuickEditRecordOffset {
        return QuickEditRecordOffset(
            type = type,
            statePointOffset = statePointOffset?.copy(),
            transform = transform?.copy(),
            timeStamp = timeStamp
        )
    }
}
