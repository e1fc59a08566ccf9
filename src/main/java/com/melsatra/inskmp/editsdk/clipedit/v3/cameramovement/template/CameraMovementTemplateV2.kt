/*
 * Describes a camera movement template as a kotlinx.serialization data tree. The root holds an
 * optional aspect ratio and lists of keyframes, transitions and speed segments. Each keyframe
 * carries optional per-axis angle and scale entries. Every field except Ratio's two has a default,
 * so decoding still succeeds when those keys are absent.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.template

import kotlinx.serialization.Serializable

@Serializable
data class CameraMovementTemplateV2(
    val version: Int = 0,
    val id: String? = null,
    val recommendSrcDurationMs: Float = 0F,
    val ratio: Ratio? = null,
    val keyframeList: List<Keyframe>? = null,
    val transitionList: List<Transition>? = null,
    val speedInfoList: List<SpeedInfo>? = null,
) {

    companion object {

        /**
         * A template decoded without a version key gets version 0, which is below this value.
         */
        const val LOCAL_VERSION = 1

        /**
         * These three strings match the field names the info classes carry: AngleInfo has constant
         * and offset, ScaleInfo has constant and factor, and RealFovInfo has all three.
         */
        const val TYPE_CONSTANT = "constant"

        const val TYPE_OFFSET = "offset"

        const val TYPE_FACTOR = "factor"
    }

    @Serializable
    data class Ratio(
        val width: Int,
        val height: Int
    )

    @Serializable
    data class Keyframe(
        val id: String? = null,
        val targetId: String? = null,
        val timeFraction: Float = 0.0f,
        val yaw: AngleInfo? = null,
        val pitch: AngleInfo? = null,
        val roll: AngleInfo? = null,
        val fov: ScaleInfo? = null,
        val distance: ScaleInfo? = null,
        val realFov: RealFovInfo? = null,
    )

    @Serializable
    data class AngleInfo(
        val type: String? = null,
        val constant: Float = 0.0f,
        val offset: Float = 0.0f
    )

    @Serializable
    data class ScaleInfo(
        val type: String? = null,
        val constant: Float = 0.0f,
        val factor: Float = 1.0f
    )

    @Serializable
    data class RealFovInfo(
        val type: String? = null,
        val constant: Float = 0.0f,
        val offset: Float = 0.0f,
        val factor: Float = 1.0f
    )

    @Serializable
    data class Transition(
        val fromKeyframeId: String? = null,
        val toKeyframeId: String? = null,
        val bezierCubic: List<Float>? = null,
    )

    /**
     * With defaults, both fractions are 0 and factor is 1, so an empty entry spans no time.
     */
    @Serializable
    data class SpeedInfo(
        val startTimeFraction: Float = 0.0f,
        val endTimeFraction: Float = 0.0f,
        val factor: Float = 1.0f
    )
}
