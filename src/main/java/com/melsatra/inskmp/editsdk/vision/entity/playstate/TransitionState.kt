/*
 * Computes the camera state between the first and last entries of mPointList with cosine easing.
 * Roll is interpolated linearly after a whole-turn shift, and orientation by quaternion slerp. Fov
 * and distance are interpolated linearly or, when a constraint ratio and fov curve are both given,
 * through the curve's horizontal fov. The result is built with or without roll depending on
 * whether both end points have zero roll.
 */
package com.melsatra.inskmp.editsdk.vision.entity.playstate

import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.bmg.Quaternionf
import com.melsatra.inskmp.editsdk.vision.convert.TransformUtils
import com.melsatra.inskmp.editsdk.vision.convert.buildQuaternion
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import kotlin.math.cos

/**
 * Eased transition between the first and the last point of the point list.
 */
class TransitionState : PlayState() {

    companion object {
        // Minimum transition duration
        const val MIN_TRANSITION_TIME = 2000L
    }

    override fun createEmptyInstance(): PlayState {
        return TransitionState()
    }

    /**
     * The cast throws ClassCastException unless PlayState.clone returns a TransitionState.
     */
    override fun clone(): IPlayState {
        return super.clone() as TransitionState
    }

    override fun getTransformPoint(
        timeStamp: Double,
        srcTimeMs: Double,
        mediaTimeMs: Double,
        clipRepeatPtsMs: Double,
        constraintRatio: IntArray?,
        fovInterpCurve: IFovInterpCurve?,
        bottomStatePoint: StatePoint?
    ): StatePoint {
        // Needs a non-empty point list, since first() and last() throw otherwise; intermediate
        // points are ignored.
        val left = mPointList.first()
        val right = mPointList.last()

        // Example: with points at 1000 and 3000, timeStamp 2000 gives a ratio of 0.5 and cos(1.5
        // PI) = 0, so percent is 0.5; at 1000 it is cos(PI)/2 + 0.5 = 0, and at 3000 it is 1.
        val period = right.time - left.time
        // Cosine easing from 0 at the first point to 1 at the last point
        val percent = ((cos(((timeStamp - left.time) / period.toFloat() + 1.0) * Math.PI) / 2.0).toFloat() + 0.5f).toDouble()

        // Example: going from 0.1 to 6.2 rad, the left roll becomes 0.1 + 2 PI ≈ 6.383, so the
        // roll moves about -0.18 instead of almost a full turn.
        val formatLeftRoll = formatEuler(left.preRoll, right.preRoll)
        val newRoll = formatLeftRoll + (right.preRoll - formatLeftRoll) * percent

        var newFov = left.fov + (right.fov - left.fov) * percent
        var newDistance =
            left.distance + (right.distance - left.distance) * percent

        // The horizontal fov of each end is derived at aspect constraintRatio[0] /
        // constraintRatio[1], which needs two entries, then interpolated and converted back,
        // replacing the linear fov and distance.
        if (constraintRatio != null && fovInterpCurve != null) {
            val leftXFov = fovInterpCurve.getInterpGetRealXFovRadWithYFovRad(
                left.fov.toDouble(), left.distance.toDouble(),
                constraintRatio[0] * 1.0f / constraintRatio[1]
            )
            val rightXFov = fovInterpCurve.getInterpGetRealXFovRadWithYFovRad(
                right.fov.toDouble(), right.distance.toDouble(),
                constraintRatio[0] * 1.0f / constraintRatio[1]
            )
            val lerpXFov = leftXFov + (rightXFov - leftXFov) * percent
            newFov = fovInterpCurve.getCameraYFovRadWithRealXFovRadCompat(lerpXFov).fov.toDouble()
            newDistance = fovInterpCurve.getCameraYFovRadWithRealXFovRadCompat(lerpXFov).distance.toDouble()
        }

        val q0: Quaternionf = buildQuaternion(left)
        val q1: Quaternionf = buildQuaternion(right)
        val q: Quaternionf = q0.slerp(q1, percent.toFloat(), Quaternionf())

        return if (left.roll == 0f && right.roll == 0f) {
            // Neither end point has roll
            TransformUtils.buildStatePointWithoutRoll(
                quaternionf = q,
                preRoll = newRoll.toFloat(),
                fov = newFov.toFloat(),
                distance = newDistance.toFloat(),
                timeStamp = timeStamp,
                positionValues = null
            )
        } else {
            TransformUtils.buildStatePoint(
                quaternionf = q,
                preRoll = newRoll.toFloat(),
                fov = newFov.toFloat(),
                distance = newDistance.toFloat(),
                timeStamp = timeStamp,
                positionValues = null
            )
        }
    }

    private fun formatEuler(eulerFrom: Float, eulerTo: Float): Float {
        // Shift eulerFrom by whole turns (2 PI) so that it lies closest to eulerTo
        val tmpDiff = eulerTo - eulerFrom
        val round = (Math.PI * 2.0).let {
            Math.rint(tmpDiff / it).toInt()
        }
        return eulerFrom + round * (Math.PI * 2.0).toFloat()
    }
}
