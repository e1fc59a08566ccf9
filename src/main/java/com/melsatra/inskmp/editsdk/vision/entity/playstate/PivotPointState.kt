/*
 * Interpolates view-angle keyframes kept in time order. On first use, getTransformPoint builds a
 * smoothing curve from the points. For times between the first and last point, it samples that
 * curve, reshapes progress through an optional interpolator, and then adds any stored offset. A
 * state holding one point answers only its exact time.
 */
package com.melsatra.inskmp.editsdk.vision.entity.playstate

import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.bmg.SmoothPoint
import com.melsatra.inskmp.editsdk.bmg.SmoothPoints
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint

class PivotPointState : PlayState() {

    override fun addLastPoint(point: StatePoint?) {
        point ?: return
        super.addLastPoint(point)

        // Sorting after every add keeps first() and last() equal to the span's start and end,
        // which getTransformPoint uses as bounds.
        if (mPointList.size > 1) {
            mPointList.sortBy { it.time }
        }
    }

    override fun getTransformPoint(
        ptsMs: Double,
        srcTimeMs: Double,
        mediaTimeMs: Double,
        clipRepeatPtsMs: Double,
        constraintRatio: IntArray?,
        curve: IFovInterpCurve?,
        bottomPoint: StatePoint?
    ): StatePoint? {
        if (mPointList.size == 1) {
            return if (mPointList[0].time == ptsMs) {
                mPointList[0]
            } else {
                null
            }
        }

        var transformStatePoint: StatePoint? = null

        // The curve is built only while smoothPoints is null, and later calls reuse it.
        if (smoothPoints == null) {
            val points = SmoothPoints(mPointList.map {
                SmoothPoint(
                    it.time,
                    it.fov,
                    it.distance,
                    it.yaw,
                    it.pitch,
                    it.roll,
                    it.preRoll
                )
            })
            points.prepare()
            smoothPoints = points
        }

        val startNs = mPointList.first().time
        val endPts = mPointList.last().time
        // Times outside the first-to-last span fall through and return null.
        if (mPointList.size > 1 && startNs <= ptsMs && ptsMs <= endPts) {
            val timeInterval = endPts - startNs
            // Progress is the fraction of the span elapsed. With points at 1000 and 3000, ptsMs
            // 1500 gives 0.25, which the interpolator may then remap.
            var timeFactor = ((ptsMs - startNs) / timeInterval).toFloat()
            interpolator?.let {
                it.getInterpolation?.let { interpolation ->
                    timeFactor = interpolation.invoke(timeFactor)
                }
            }
            // Mapping the factor back to a time and clamping keeps the sample inside the span even
            // if the interpolation leaves 0..1. For example, 0.25 maps back to 1500.
            val timestampNs = (startNs + (timeInterval * timeFactor)).coerceIn(startNs, endPts)

            val rstPoint = smoothPoints?.getPoint(timestampNs)

            transformStatePoint = rstPoint?.let {
                StatePoint().also { statePoint ->
                    statePoint.fov = it.fov
                    statePoint.distance = it.distance
                    // The result carries the requested time, not the remapped sampling time.
                    statePoint.time = ptsMs
                    statePoint.yaw = it.yaw
                    statePoint.pitch = it.pitch
                    // Roll is always zeroed. Rotation comes only through preRoll.
                    statePoint.roll = 0f
                    statePoint.preRoll = it.preRoll
                }
            }

            transformStatePoint?.apply {
                val statePointOffset = getStatePointOffset()
                if (statePointOffset != null) {
                    val appliedFov = this.fov + statePointOffset.fovOffset
                    // Only distance is clamped after the offset, to 0..1; fov is not. For example,
                    // 0.9 plus an offset of 0.3 gives 1.0.
                    val ratio = (this.distance + statePointOffset.distanceOffset).coerceIn(0f, 1f)
                    this.fov = appliedFov
                    this.distance = ratio
                    this.preRoll += statePointOffset.rollOffset
                    this.pitch += statePointOffset.pitchOffset
                    this.yaw += statePointOffset.yawOffset
                }
            }
        }
        return transformStatePoint
    }

    override fun createEmptyInstance(): PlayState {
        return PivotPointState()
    }

    override fun clone(): IPlayState {
        return super.clone() as PivotPointState
    }
}
