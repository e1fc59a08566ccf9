/*
 * Turns the yaw and pitch difference between the current pose and a baseline record's pose at the
 * same source time into a render-space offset for the AR dashboard. calculate fetches the
 * reference state point, converts it to a Transform and snaps tiny differences to zero;
 * toTransformOffset feeds ready-made offsets into the same mapping. Each angle is wrapped into
 * [-π, π], clamped to [-π/2, π/2] and mapped as sin(angle) / tan(yFOV/2).
 */
package com.melsatra.inskmp.business.dashBoard.ardashboard

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.vision.convert.StatePointConvertUtil
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin
import kotlin.math.tan

/**
 * 偏移计算器 - 负责计算AR仪表盘的偏移
 *
 * 只计算 Yaw 和 Pitch 的差值: diff = current - reference
 * Roll 不参与 AR 仪表渲染，不计算
 *
 * 偏移量通过 sin(diff) / tan(yFOV/2) 转换为渲染空间偏移
 *
 * yFOV 默认读取 [DEFAULT_Y_FOV_RAD]，可通过构造参数覆盖
 */
class ARDashboardOffsetCalculator(
    private val yFovRad: Float = DEFAULT_Y_FOV_RAD
) {

    /**
     * Computed once per instance; with the default 2π/3 field of view tan(π/3) ≈ 1.732, so a 30°
     * yaw gives 0.5 / 1.732 ≈ 0.289.
     */
    private val tanHalfFov: Float = tan((yFovRad / 2f).toDouble()).toFloat()

    /**
     * 计算偏移
     * @param baselineRecord 基准 IRecord
     * @param srcTimeInMs 源视频时间（毫秒）
     * @param currentTransform 当前姿态 Transform
     */
    fun calculate(
        baselineRecord: StatePointRecordCallback,
        srcTimeInMs: Double,
        currentTransform: Transform
    ): ARDashboardTransformOffset {
        // The `!!` below throws if the record returns no state point for this time.
        val refSP = baselineRecord.getStatePoint(srcTimeInMs, null, false, null, null, null)
        val refTransform = StatePointConvertUtil.statePointConvertToTransform(refSP!!)

        val diffYaw = snapToZero(currentTransform.yaw - refTransform.yaw)
        val diffPitch = snapToZero(currentTransform.pitch - refTransform.pitch)
        return toTransformOffsetFromYawPitch(diffYaw, diffPitch)
    }

    fun toTransformOffset(offset: StatePointOffset): ARDashboardTransformOffset {
        return toTransformOffsetFromYawPitch(offset.yawOffset, offset.pitchOffset)
    }

    private fun snapToZero(value: Float): Float {
        return if (abs(value) < 1e-6f) 0f else value
    }

    /** 将归一化 yaw/pitch 差直接映射到 AR offset；角度经包装限幅，offsetZ 始终为 0。 */
    private fun toTransformOffsetFromYawPitch(yawDiff: Float, pitchDiff: Float): ARDashboardTransformOffset {
        // Clamping keeps sin monotonic and bounds offsets to ±1/tan(yFOV/2); a 100° difference is
        // held at 90°.
        val eulerRotationX = normalizeAngle(yawDiff).coerceIn(-HALF_PI, HALF_PI)
        val eulerRotationY = normalizeAngle(pitchDiff).coerceIn(-HALF_PI, HALF_PI)
        val offsetX = sin(eulerRotationX) / tanHalfFov
        val offsetY = sin(eulerRotationY) / tanHalfFov
        return ARDashboardTransformOffset(
            offsetX = offsetX,
            offsetY = offsetY,
            offsetZ = 0f,
            eulerRotationX = eulerRotationX,
            eulerRotationY = eulerRotationY
        )
    }

    private fun normalizeAngle(angle: Float): Float {
        // Kotlin's % keeps the dividend's sign, so the result lies in (-2π, 2π) and the checks
        // below fold it into [-π, π]; 4 rad becomes 4 − 2π ≈ −2.28.
        var normalized = angle % (PI.toFloat() * 2f)
        if (normalized > PI.toFloat()) {
            normalized -= PI.toFloat() * 2f
        }
        if (normalized < -PI.toFloat()) {
            normalized += PI.toFloat() * 2f
        }
        return normalized
    }

    companion object {
        /** 默认竖直视场角（全角）：2π/3 rad ≈ 120° */
        const val DEFAULT_Y_FOV_RAD: Float = (2f * PI / 3f).toFloat()

        private const val HALF_PI = (PI / 2.0).toFloat()
    }
}
