/*
 * Computes the camera state between the first and last entries of mPointList with the same cosine
 * easing and whole-turn roll shift as TransitionState. Fov, distance and model alpha are instead
 * handed to a FovInterpCurveApei built from the two end points. Each end point's values are used
 * as stored when its modelAlpha lies in [0, 1], and are otherwise recomputed from the fov curve at
 * the constraint aspect ratio. Without a constraint ratio and fov curve, fov and distance stay
 * linear and modelAlpha is -1.
 */
package com.melsatra.inskmp.editsdk.vision.entity.playstate

import com.melsatra.inskmp.editsdk.bmg.EyePoint
import com.melsatra.inskmp.editsdk.bmg.FovInterpCurveApei
import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.bmg.Quaternionf
import com.melsatra.inskmp.editsdk.vision.convert.TransformUtils
import com.melsatra.inskmp.editsdk.vision.convert.buildQuaternion
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import kotlin.math.cos

/**
 * Eased transition between the first and the last point of the point list,
 * interpolating field of view, distance and model alpha along the fov curve.
 */
class TransitionState2 : PlayState() {
    companion object {
        // Minimum transition duration
        const val MIN_TRANSITION_TIME = 2000L
    }

    override fun createEmptyInstance(): PlayState {
        return TransitionState2()
    }

    override fun clone(): IPlayState {
        return super.clone() as TransitionState2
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
        // Needs a non-empty point list. Example: with points at 0 and 4000, timeStamp 1000 gives a
        // ratio of 0.25 and cos(1.25 PI) ≈ -0.707, so percent ≈ 0.146 and the motion starts
        // slowly.
        val left = mPointList.first()
        val right = mPointList.last()

        val period = right.time - left.time
        // Cosine easing from 0 at the first point to 1 at the last point
        val percent = ((cos(((timeStamp - left.time) / period.toFloat() + 1.0) * Math.PI) / 2.0).toFloat() + 0.5f).toDouble()

        val formatLeftRoll = formatEuler(left.preRoll, right.preRoll)
        val newRoll = formatLeftRoll + (right.preRoll - formatLeftRoll) * percent
        // Unlike in TransitionState, fov stays a linear blend of the stored fov values unless the
        // eye-point curve below replaces it.
        val newFov = left.fov + (right.fov - left.fov) * percent
        var newDistance = left.distance + (right.distance - left.distance) * percent

        val leftPitchQ: Quaternionf = buildQuaternion(left)
        val rightPitchQ: Quaternionf = buildQuaternion(right)
        val pitchQ: Quaternionf = leftPitchQ.slerp(rightPitchQ, percent.toFloat(), Quaternionf())

        var preRoll = newRoll.toFloat()
        var fov = newFov.toFloat()
        var distance = newDistance.toFloat()
        // -1 is kept as the model alpha when no curve applies or the curve returns no eye point.
        var modelAlpha = -1.0f
        if (constraintRatio != null && fovInterpCurve != null) {
            val leftEyePoint = EyePoint().apply {
                this.fov = getFov(left, constraintRatio, fovInterpCurve).toDouble()
                this.distance = getDistance(left, constraintRatio, fovInterpCurve).toDouble()
                this.modelAlpha = getModelAlpha(left, constraintRatio, fovInterpCurve).toDouble()
            }
            val rightEyePoint = EyePoint().apply {
                this.fov = getFov(right, constraintRatio, fovInterpCurve).toDouble()
                this.distance = getDistance(right, constraintRatio, fovInterpCurve).toDouble()
                this.modelAlpha = getModelAlpha(right, constraintRatio, fovInterpCurve).toDouble()
            }
            // The curve object gets the fov curve config and both end points, and
            // getEyePointWithRatio evaluates it at the eased percent; a null point keeps the
            // linear fov and distance.
            val inter = FovInterpCurveApei(
                fovInterpCurve.fovInterpCurveConfig,
                leftEyePoint,
                rightEyePoint
            )
            val point = inter.getEyePointWithRatio(percent.toFloat())
            point?.let {
                distance = it.distance.toFloat()
                fov = it.fov.toFloat()
                modelAlpha = it.modelAlpha.toFloat()
            }
        }
        // A roll-aware point is always built first and then replaced when neither end has roll;
        // modelAlpha is set on whichever point is returned.
        var statePoint = TransformUtils.buildStatePoint(
            pitchQ,
            preRoll,
            fov,
            distance,
            timeStamp,
            null,
        )
        if (left.roll == 0f && right.roll == 0f) {
            // Neither end point has roll
            statePoint = TransformUtils.buildStatePointWithoutRoll(
                pitchQ,
                preRoll,
                fov,
                distance,
                timeStamp,
                null,
            )
        }
        statePoint.modelAlpha = modelAlpha

        return statePoint
    }

    private fun formatEuler(eulerFrom: Float, eulerTo: Float): Float {
        // Shift eulerFrom by whole turns (2 PI) so that it lies closest to eulerTo
        val tmpDiff = eulerTo - eulerFrom
        // Example: eulerFrom 3.0 and eulerTo -3.0 differ by -6.0, about -0.95 turns; rint gives
        // -1, so eulerFrom becomes 3.0 - 2 PI ≈ -3.283, a 0.28 rad step instead of -6.
        val round = Math.rint(tmpDiff / (Math.PI * 2.0)).toInt()
        return eulerFrom + round * 2 * Math.PI.toFloat()
    }

    /**
     * getModelAlpha, getFov and getDistance share one rule: a modelAlpha in [0, 1] means the
     * stored values are used directly, and any other value makes them recompute from the
     * horizontal fov at aspect constraintRatio[0] / constraintRatio[1]. The -1 return for missing
     * inputs is not reached from getTransformPoint, which checks both inputs first.
     */
    private fun getModelAlpha(
        srcStatePoint: StatePoint,
        constraintRatio: IntArray?,
        fovInterpCurve: IFovInterpCurve?
    ): Float {
        if (constraintRatio == null || fovInterpCurve == null) return -1.0f
        return if (srcStatePoint.modelAlpha < 0 || srcStatePoint.modelAlpha > 1) {
            // Model alpha outside [0, 1]: derive it from the fov curve
            val xfov = fovInterpCurve.getInterpGetRealXFovRadWithYFovRad(
                srcStatePoint.fov.toDouble(), srcStatePoint.distance.toDouble(),
                constraintRatio[0] * 1.0f / constraintRatio[1]
            )
            // The horizontal fov is rounded to Float precision here before conversion, unlike in
            // getFov and getDistance.
            fovInterpCurve.getCameraYFovRadWithRealXFovRadCompat(xfov.toFloat().toDouble()).modelAlpha.toFloat()
        } else {
            srcStatePoint.modelAlpha
        }
    }

    private fun getFov(
        srcStatePoint: StatePoint,
        constraintRatio: IntArray?,
        fovInterpCurve: IFovInterpCurve?
    ): Float {
        if (constraintRatio == null || fovInterpCurve == null) return -1.0f
        return if (srcStatePoint.modelAlpha < 0 || srcStatePoint.modelAlpha > 1) {
            // Model alpha outside [0, 1]: derive the fov from the fov curve
            val xfov = fovInterpCurve.getInterpGetRealXFovRadWithYFovRad(
                srcStatePoint.fov.toDouble(), srcStatePoint.distance.toDouble(),
                constraintRatio[0] * 1.0f / constraintRatio[1]
            )
            fovInterpCurve.getCameraYFovRadWithRealXFovRadCompat(xfov).fov.toFloat()
        } else {
            srcStatePoint.fov
        }
    }

    private fun getDistance(
        srcStatePoint: StatePoint,
        constraintRatio: IntArray?,
        fovInterpCurve: IFovInterpCurve?
    ): Float {
        if (constraintRatio == null || fovInterpCurve == null) return -1.0f
        return if (srcStatePoint.modelAlpha < 0 || srcStatePoint.modelAlpha > 1) {
            // Model alpha outside [0, 1]: derive the distance from the fov curve
            val xfov = fovInterpCurve.getInterpGetRealXFovRadWithYFovRad(
                srcStatePoint.fov.toDouble(), srcStatePoint.distance.toDouble(),
                constraintRatio[0] * 1.0f / constraintRatio[1]
            )
            fovInterpCurve.getCameraYFovRadWithRealXFovRadCompat(xfov).distance.toFloat()
        } else {
            srcStatePoint.distance
        }
    }
}
