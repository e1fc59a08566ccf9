/*
 * Computes a camera state for a fixed-track transition by easing between the first and last points
 * of mPointList. Each getTransformPoint call derives a cosine-eased ratio from the timestamp,
 * interpolates fov, distance and preRoll with it, and slerps the two orientations. When an aspect
 * constraint and an fov curve are given, a FovInterpCurveApei built from both endpoints is cached
 * in normalCurve and overrides fov, distance and modelAlpha. The getFov, getDistance and
 * getModelAlpha helpers supply those endpoint values, converting through the curve when a point's
 * stored modelAlpha lies outside 0..1.
 */
package com.melsatra.inskmp.business.quickedit.editor.deeptrack

import com.melsatra.inskmp.editsdk.bmg.EyePoint
import com.melsatra.inskmp.editsdk.bmg.FovInterpCurveApei
import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.bmg.Quaternionf
import com.melsatra.inskmp.editsdk.vision.convert.TransformUtils
import com.melsatra.inskmp.editsdk.vision.convert.buildQuaternion
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.playstate.IPlayState
import com.melsatra.inskmp.editsdk.vision.entity.playstate.PlayState
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.round as rint

/**
 * 固定跟踪转场：
 *  1. fov、距离采用 cos插值平滑
 *  2. 机位变化，两个机位需要用slerp平滑
 *  3. 提供焦段插值曲线时，fov、距离和modelAlpha通过FovInterpCurveApei插值
 */
internal class FixedTransitionState2 : PlayState() {

    companion object {
        const val MIN_TRANSITION_TIME = 2000L
    }

    private var normalCurve: FovInterpCurveApei? = null

    override fun createEmptyInstance(): PlayState {
        return FixedTransitionState2()
    }

    /**
     * Returns this same instance when the superclass copy is not a FixedTransitionState2.
     */
    override fun clone(): IPlayState {
        return super.clone() as? FixedTransitionState2 ?: this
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
        // With no points there is nothing to interpolate, so a default StatePoint is returned.
        if (mPointList.isEmpty()) {
            return StatePoint()
        }
        val pointStart = mPointList.first()
        val pointEnd = mPointList.last()
        val dt = pointEnd.time - pointStart.time
        // The eased ratio below is 0 at t1 = 0, 0.5 at t1 = dt/2 (cos(1.5π)/2 + 0.5) and 1 at t1 =
        // dt, and it stays within 0..1 because cos is bounded; a zero-length span gives 1, which
        // selects the end point.
        val t1 = timeStamp - pointStart.time
        // cos缓动插值比例
        var ratio = if (dt.toFloat() == 0f) 1.0 else ((cos(PI * (1.0f * t1 / dt.toFloat() + 1.0f)) / 2.0).toFloat() + 0.5f).toDouble()
        // 欧拉角
        val preRoll = formatEuler(pointStart.preRoll, pointEnd.preRoll)
        // preRoll正向线性插值
        val preRoll1 = preRoll + (pointEnd.preRoll - preRoll) * ratio
        var fov1 = pointStart.fov + (pointEnd.fov - pointStart.fov) * ratio
        var distance1 = pointStart.distance + (pointEnd.distance - pointStart.distance) * ratio
        // 欧拉角转四元数
        val q1 = buildQuaternion(pointStart)
        val q2 = buildQuaternion(pointEnd)
        // 转四元数插值
        val quaternion = q1.slerp(q2, ratio.toFloat(), Quaternionf())

        // ModelAlpha插值
        var modelAlpha = -1.0f
        if (constraintRatio != null && fovInterpCurve != null) {
            // The curve is built only once, from the endpoints and arguments of the first call
            // that supplies both, and is then reused even if later calls pass different ones.
            if (normalCurve == null) {
                normalCurve = FovInterpCurveApei(
                    fovInterpCurve.fovInterpCurveConfig,
                    EyePoint().apply {
                        fov = getFov(pointStart, constraintRatio, fovInterpCurve).toDouble()
                        distance = getDistance(pointStart, constraintRatio, fovInterpCurve).toDouble()
                        this.modelAlpha = getModelAlpha(pointStart, constraintRatio, fovInterpCurve).toDouble()
                    },
                    EyePoint().apply {
                        fov = getFov(pointEnd, constraintRatio, fovInterpCurve).toDouble()
                        distance = getDistance(pointEnd, constraintRatio, fovInterpCurve).toDouble()
                        this.modelAlpha = getModelAlpha(pointEnd, constraintRatio, fovInterpCurve).toDouble()
                    }
                )
            }
            val eyePoint = normalCurve!!.getEyePointWithRatio(ratio.toFloat())
            // A null eye point keeps the linearly interpolated fov and distance and leaves
            // modelAlpha at -1.
            if (eyePoint != null) {
                distance1 = eyePoint.distance
                fov1 = eyePoint.fov
                modelAlpha = eyePoint.modelAlpha.toFloat()
            }
        }
        var statePoint = TransformUtils.buildStatePoint(
            quaternion,
            preRoll1.toFloat(),
            fov1.toFloat(),
            distance1.toFloat(),
            timeStamp,
            null
        )
        // When both endpoints have zero roll, the state is rebuilt with the roll-free builder;
        // otherwise the first result stands.
        if (pointStart.roll == 0f && pointEnd.roll == 0f) {
            statePoint = TransformUtils.buildStatePointWithoutRoll(
                quaternion,
                preRoll1.toFloat(),
                fov1.toFloat(),
                distance1.toFloat(),
                timeStamp,
                null
            )
        }
        statePoint.modelAlpha = modelAlpha
        return statePoint
    }

    /**
     * Shifts eulerFrom by the whole number of 2π turns nearest its gap to eulerTo, which leaves at
     * most half a turn to interpolate; e.g. from 0.1 to 6.2 the gap 6.1 is about 0.97 turns, which
     * rounds to 1, so 0.1 + 2π ≈ 6.38 is returned.
     */
    private fun formatEuler(eulerFrom: Float, eulerTo: Float): Float {
        val dELeft = eulerTo - eulerFrom
        val len = dELeft / (PI * 2)
        val rintLen = rint(len)
        return eulerFrom + (rintLen.toInt() * 2) * PI.toFloat()
    }

    /**
     * 获取对应焦段的modelAlpha
     */
    private fun getModelAlpha(
        statePoint: StatePoint,
        constraintRatio: IntArray?,
        fovInterpCurve: IFovInterpCurve?
    ): Float {
        return if (constraintRatio != null && fovInterpCurve != null) {
            val modelAlpha = statePoint.modelAlpha
            // A stored modelAlpha within 0..1 is returned as is; any other value is recomputed
            // from the point's fov and distance through the curve.
            if (modelAlpha < 0.0f || modelAlpha > 1.0f) {
                // The aspect ratio is constraintRatio[0] / constraintRatio[1], so the array needs
                // at least two entries; the resulting real horizontal fov is then mapped back to
                // camera values.
                val realXFov = fovInterpCurve.getInterpGetRealXFovRadWithYFovRad(
                    statePoint.fov.toDouble(),
                    statePoint.distance.toDouble(),
                    1.0f * constraintRatio[0] / constraintRatio[1]
                )
                fovInterpCurve.getCameraYFovRadWithRealXFovRadCompat(realXFov).modelAlpha.toFloat()
            } else {
                modelAlpha
            }
        } else {
            -1.0f
        }
    }

    /**
     * Uses the same lookup as getModelAlpha but yields the fov, or -1 when the constraint or the
     * curve is missing.
     */
    private fun getFov(
        statePoint: StatePoint,
        constraintRatio: IntArray?,
        fovInterpCurve: IFovInterpCurve?
    ): Float {
        return if (constraintRatio != null && fovInterpCurve != null) {
            val modelAlpha = statePoint.modelAlpha
            if (modelAlpha < 0.0f || modelAlpha > 1.0f) {
                val realXFov = fovInterpCurve.getInterpGetRealXFovRadWithYFovRad(
                    statePoint.fov.toDouble(),
                    statePoint.distance.toDouble(),
                    1.0f * constraintRatio[0] / constraintRatio[1]
                )
                fovInterpCurve.getCameraYFovRadWithRealXFovRadCompat(realXFov).fov.toFloat()
            } else {
                statePoint.fov
            }
        } else {
            return -1.0f
        }
    }

    /**
     * Uses the same lookup again, yielding the distance.
     */
    private fun getDistance(
        statePoint: StatePoint,
        constraintRatio: IntArray?,
        fovInterpCurve: IFovInterpCurve?
    ): Float {
        return if (constraintRatio != null && fovInterpCurve != null) {
            val modelAlpha = statePoint.modelAlpha
            if (modelAlpha < 0.0f || modelAlpha > 1.0f) {
                val realXFov = fovInterpCurve.getInterpGetRealXFovRadWithYFovRad(
                    statePoint.fov.toDouble(),
                    statePoint.distance.toDouble(),
                    1.0f * constraintRatio[0] / constraintRatio[1]
                )
                fovInterpCurve.getCameraYFovRadWithRealXFovRadCompat(realXFov).distance.toFloat()
            } else {
                statePoint.distance
            }
        } else {
            return -1.0f
        }
    }
}
