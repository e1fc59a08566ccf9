package com.melsatra.inskmp.editsdk.vision.entity

import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * Returns true when any of the six offsets differs from a default-constructed StatePointOffset by
 * diff or more. Example: with diff 0.02, a pitch difference of exactly 0.02 counts as changed.
 */
fun StatePointOffset.isOffsetChanged(diff: Float = 0.02f): Boolean {
    val defaultOffsetParam = StatePointOffset()
    // Every difference is logged before deciding, whatever the result.
    LogUtil.d(StatePointOffset::class.simpleName ?: "", "realFovOffset ${Math.abs(realXFovOffset - defaultOffsetParam.realXFovOffset)}")
    LogUtil.d(StatePointOffset::class.simpleName ?: "", "pitchOffset ${Math.abs(pitchOffset - defaultOffsetParam.pitchOffset)}")
    LogUtil.d(StatePointOffset::class.simpleName ?: "", "rollOffset ${Math.abs(rollOffset - defaultOffsetParam.rollOffset)}")
    LogUtil.d(StatePointOffset::class.simpleName ?: "", "yawOffset ${Math.abs(yawOffset - defaultOffsetParam.yawOffset)}")
    LogUtil.d(StatePointOffset::class.simpleName ?: "", "distanceOffset ${Math.abs(distanceOffset - defaultOffsetParam.distanceOffset)}")
    LogUtil.d(StatePointOffset::class.simpleName ?: "", "fovOffset ${Math.abs(fovOffset - defaultOffsetParam.fovOffset)}")
    return !((Math.abs(realXFovOffset - defaultOffsetParam.realXFovOffset) < diff
            && Math.abs(pitchOffset - defaultOffsetParam.pitchOffset) < diff
            && Math.abs(rollOffset - defaultOffsetParam.rollOffset) < diff
            && Math.abs(yawOffset - defaultOffsetParam.yawOffset) < diff
            && Math.abs(distanceOffset - defaultOffsetParam.distanceOffset) < diff
            && Math.abs(fovOffset - defaultOffsetParam.fovOffset) < diff))
}
