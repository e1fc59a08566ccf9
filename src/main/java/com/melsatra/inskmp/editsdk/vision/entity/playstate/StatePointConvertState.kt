/*
 * Finds the pair of stored points that surrounds a time. When a converter and an original ratio
 * are both set, it converts each point and blends the two with TransformUtils.smoothHandle. At the
 * exact time of the last point, only that point is used. A time outside the points' span gives
 * null, and without a converter or ratio the earlier point is returned raw, with no offset.
 */
package com.melsatra.inskmp.editsdk.vision.entity.playstate

import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.utils.isGreaterOrEqual
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils
import com.melsatra.inskmp.editsdk.vision.convert.TransformUtils
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint

class StatePointConvertState : PlayState() {
    /**
     * Null turns conversion off. The converter receives the ratios, the dewarp and de-distort
     * flags, and the offset.
     */
    var converter: PlayStateUtils.IRecordConverter? = null

    var mIsDewarp = false
    var mOriginRatio: IntArray? = null

    override fun clone(): IPlayState {
        return super.clone().let {
            it as StatePointConvertState
            it.converter = converter
            it.mIsDewarp = mIsDewarp
            // The ratio array is copied, while the converter is shared with the clone by
            // reference.
            it.mOriginRatio = mOriginRatio?.clone()
            it
        }
    }

    override fun createEmptyInstance(): PlayState {
        return StatePointConvertState()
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
        val offset = getStatePointOffset()
        val maxEndTime = mPointList.getOrNull(mPointList.size - 1)?.time

        // Exact equality: with points at 0 and 1000, a time of 1000 gives the last point alone.
        val (pointA, pointB) = if (timeStamp == maxEndTime) {
            mPointList.getOrNull(mPointList.size - 1) to null
        } else {
            // Looks for the half-open span [time(i), time(i+1)). With points at 0, 1000 and 2000,
            // a time of 1500 gives index 1. isGreaterOrEqual is checked as well, so a time that
            // this helper counts as equal also opens the span.
            val pointPosition = mPointList.indices.indexOfFirst {
                if (mPointList.getOrNull(it + 1) != null) {
                    (timeStamp >= mPointList[it].time || isGreaterOrEqual(timeStamp, mPointList[it].time)) &&
                        timeStamp < mPointList.getOrNull(it + 1)!!.time
                } else {
                    // The last index has no following point, so it never starts a pair.
                    false
                }
            }
            if (pointPosition == -1) {
                null to null
            } else {
                mPointList.getOrNull(pointPosition) to mPointList.getOrNull(pointPosition + 1)
            }
        }

        // Reached only through the branch for the last point's exact time.
        if (pointA != null && pointB == null) {
            val isDeDistort = fovInterpCurve?.fovInterpCurveConfig?.let {
                it.deDistort
            } ?: false
            return if (converter != null && mOriginRatio != null) {
                converter!!.convert(pointA, mOriginRatio!!, mIsDewarp, constraintRatio, isDeDistort, offset)
            } else {
                pointA
            }
        }

        // The span search always returns both points together, so pointB is set here.
        if (pointA != null) {
            val isDeDistort = fovInterpCurve?.fovInterpCurveConfig?.let {
                it.deDistort
            } ?: false
            if (converter != null && mOriginRatio != null) {
                val previous = converter!!.convert(pointA, mOriginRatio!!, mIsDewarp, constraintRatio, isDeDistort, offset)
                val after = converter!!.convert(pointB!!, mOriginRatio!!, mIsDewarp, constraintRatio, isDeDistort, offset)
                // If either conversion returns null, control falls through and the raw pointA is
                // returned.
                if (previous != null && after != null) {
                    val point = TransformUtils.smoothHandle(timeStamp, previous, after, interpolator, isSmoothBySlerp, constraintRatio, fovInterpCurve)
                    // The blended point keeps pointA's modelAlpha instead of whatever smoothHandle
                    // produced.
                    point.modelAlpha = pointA.modelAlpha
                    return point
                }
            }
        }
        // Gives the raw pointA when there is no converter or ratio, or null when the time lies
        // outside the points.
        return pointA
    }
}
