/*
 * Holds a start ratio, an end ratio and a factor, all Doubles, serializable with
 * kotlinx.serialization.
 */
package com.melsatra.inskmp.business.themetemplate.helper

import kotlinx.serialization.Serializable

@Serializable
data class CameraScaleConfig(
    val endTimeRatio: Double,
    val factor: Double,
    val startTimeRatio: Double
)
