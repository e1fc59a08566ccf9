/*
 * A serializable record holding a start and end time, the scaleFov flag, timescale configs, camera
 * state templates and transitions.
 */
package com.melsatra.inskmp.business.themetemplate.helper

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails unless every key is present.
 */
@Serializable
data class CameraAnimationJsonData(
    val transName: String,
    val scaleFov: Boolean,

    val startTime: Double,
    val endTime: Double,

    val timescaleConfigs: List<CameraScaleConfig>,

    val cameraStatesTemplate: List<CameraStateTemplate>,
    val cameraTransitions: List<CameraTransition>,
)
