/*
 * Works out the tracked view point at a time by interpolating the stored points through
 * TransformUtils.buildRecordTranPoint, then adds this state's offset to a clone of the result.
 * clone and createEmptyInstance keep copies of this type.
 */
package com.melsatra.inskmp.editsdk.vision.entity.playstate

import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.vision.convert.TransformUtils
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint

class SmartTrackState : PlayState() {
    override fun getTransformPoint(
        timeStamp: Double,
        srcTimeMs: Double,
        mediaTimeMs: Double,
        clipRepeatPtsMs: Double,
        constraintRatio: IntArray?,
        fovInterpCurve: IFovInterpCurve?,
        bottomStatePoint: StatePoint?
    ): StatePoint? {
        val offset = getStatePointOffset()
        // Unlike applyOffset in PlayState, this clamps distance to 0..1, so 0.9 plus an offset of
        // 0.3 gives 1.0. A null result from interpolation stays null.
        val statePoint = TransformUtils.buildRecordTranPoint(this.mPointList, timeStamp, interpolator, isSmoothBySlerp, constraintRatio, fovInterpCurve)?.let {point ->
            offset?.let { offset ->
                point.clone().apply {
                    fov += offset.fovOffset
                    distance = (distance + offset.distanceOffset).coerceIn(0f, 1f)
                    preRoll += offset.rollOffset
                    pitch += offset.pitchOffset
                    yaw += offset.yawOffset
                }
            } ?: point
        }
        return statePoint
    }

    override fun clone(): IPlayState {
        // createEmptyInstance returns a SmartTrackState, so the cast holds.
        return super.clone() as SmartTrackState
    }

    override fun createEmptyInstance(): PlayState {
        return SmartTrackState()
    }
}
