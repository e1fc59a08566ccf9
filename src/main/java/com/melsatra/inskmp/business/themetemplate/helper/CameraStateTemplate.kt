package com.melsatra.inskmp.business.themetemplate.helper

import kotlinx.serialization.Serializable

/**
 * 模板中的一段镜头状态
 */
@Serializable
data class CameraStateTemplate(
    val id: String,
    val targetId: Int,
    val type: List<String>,
    val timeRatioScope: List<Double>,
    val fovScope: List<Double>,
    val realFov: Double,
    /**
     * 航向角
     */
    var pan: Double,
    /**
     * 俯仰角
     */
    var tilt: Double,
    val realPan: Double,
    var realTilt: Double,
    val distanceScope: List<Double>,
    val rotateScope: List<Double>,
)
