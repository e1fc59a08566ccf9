/*
 * Evaluates a recorded path: TransformUtils.buildRecordTranPoint interpolates mPointList at
 * timeStamp using the state's interpolator and slerp setting, and any mStatePointOffset is then
 * added to the result.
 */
package com.melsatra.inskmp.editsdk.vision.entity.playstate

import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.vision.convert.TransformUtils
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint

class ViewFinderState : PlayState() {

    override fun createEmptyInstance(): PlayState {
        return ViewFinderState()
    }

    override fun clone(): IPlayState {
        return super.clone() as ViewFinderState
    }

    override fun getTransformPoint(
        timeStamp: Double,
        srcTimeMs: Double,
        mediaTimeMs: Double,
        clipRepeatPtsMs: Double,
        constraintRatio: IntArray?,
        fovInterpCurve: IFovInterpCurve?,
        bottomStatePoint: StatePoint?
    ): StatePoint? {
        // Fields are read into locals once, so the null check below applies to the same offset
        // value that is later added.
        val statePointOffset = mStatePointOffset
        val interpolator = interpolator
        val pointList = mPointList
        val smoothBySlerp = isSmoothBySlerp
        var statePoint: StatePoint? =
            TransformUtils.buildRecordTranPoint(
                pointList,
                timeStamp,
                interpolator,
                smoothBySlerp,
                constraintRatio,
                fovInterpCurve
            )
        if (statePointOffset != null && statePoint != null) {
            // The offsets go onto statePoint.clone(), not onto the point that buildRecordTranPoint
            // returned.
            statePoint = statePoint.clone()
            val fov: Float = statePoint.fov + statePointOffset.fovOffset
            // Distance is clamped to [0, 1], so 0.9 + 0.3 gives 1.0 and 0.2 - 0.5 gives 0.0; fov
            // and the angles get their offsets unclamped.
            val distance: Float = Math.min(
                Math.max(
                    statePoint.distance + statePointOffset.distanceOffset,
                    0f
                ), 1F
            )
            statePoint.fov = fov
            statePoint.distance = distance
            statePoint.preRoll += statePointOffset.rollOffset
            statePoint.pitch += statePointOffset.pitchOffset
            statePoint.yaw += statePointOffset.yawOffset
        }
        return statePoint
    }
}
