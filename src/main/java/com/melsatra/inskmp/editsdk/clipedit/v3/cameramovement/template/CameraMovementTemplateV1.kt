/*
 * Holds a camera movement template as plain serializable data with no behaviour: a time span,
 * camera states, transitions and timescale entries. Every property has a default, so
 * kotlinx.serialization can decode input that omits any key, giving null lists and zero numbers.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.template

import kotlinx.serialization.Serializable

// 镜头动效模板 v1 版本
@Serializable
data class CameraMovementTemplateV1(
    val transName: String? = null,
    val startTime: Float = 0f,
    val endTime: Float = 0f,
    val cameraStatesTemplate: List<CameraState>? = null,
    val cameraTransitions: List<CameraTransition>? = null,
    val timescaleConfigs: List<TimescaleConfig>? = null,
) {

    companion object {

        const val TYPE_FIX_PAN = "fix_pan"
        const val TYPE_FIX_TILT = "fix_tilt"
        const val TYPE_FIX_FOV = "fix_fov"
        const val TYPE_ASTEROID = "asteroid"

    }

    /**
     * The type and scope fields are lists with no size checked here, so a caller that reads fixed
     * indexes must handle short or null lists.
     */
    @Serializable
    data class CameraState(
        val id: String? = null,
        val targetId: Int = 0,
        val type: List<String>? = null,
        val timeRatioScope: List<Float>? = null,
        val fovScope: List<Float>? = null,
        val realFov: Float = 0f,
        val pan: Float = 0f,
        val tilt: Float = 0f,
        val realPan: Float = 0f,
        val realTilt: Float = 0f,
        val distanceScope: List<Float>? = null,
        val rotateScope: List<Float>? = null,
    )

    @Serializable
    data class CameraTransition(
        val fromState: String? = null,
        val toState: String? = null,
        val bezierCubic: List<Float>? = null,
    )

    /**
     * factor defaults to 0f, not 1f, so an entry decoded without it carries zero.
     */
    @Serializable
    data class TimescaleConfig(
        val startTimeRatio: Float = 0f,
        val endTimeRatio: Float = 0f,
        val factor: Float = 0f,
    )

}
