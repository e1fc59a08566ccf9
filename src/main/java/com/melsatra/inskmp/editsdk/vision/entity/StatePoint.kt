package com.melsatra.inskmp.editsdk.vision.entity

import com.melsatra.inskmp.editsdk.bmg.Transform
import kotlinx.serialization.Serializable

/**
 * A view state at a time point (ms). modelAlpha starts at -1 like Transform's.
 */
@Serializable
data class StatePoint(
    @JvmField var fov: Float = 0f,
    @JvmField var distance: Float = 0f,
    @JvmField var time: Double = 0.0,
    @JvmField var yaw: Float = 0f,
    @JvmField var pitch: Float = 0f,
    @JvmField var roll: Float = 0f,
    @JvmField var preRoll: Float = 0f,
    @JvmField var modelAlpha: Float = -1.0f,
    @JvmField var positionValues: DoubleArray? = null,
) {
    /**
     * A copy that owns its own positionValues.
     */
    fun clone(): StatePoint = copy(positionValues = positionValues?.copyOf())

    /**
     * Compares roll, pitch and yaw only.
     */
    fun equalOtherRollPitchYaw(other: StatePoint): Boolean = roll == other.roll && pitch == other.pitch && yaw == other.yaw
}

/**
 * Arguments are positional and must follow Transform's constructor order.
 */
internal fun StatePoint.toTransform(): Transform {
    return Transform(
        yaw,
        pitch,
        preRoll,
        distance,
        fov,
        modelAlpha
    )
}
