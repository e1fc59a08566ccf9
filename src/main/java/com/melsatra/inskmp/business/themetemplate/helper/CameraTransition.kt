/*
 * Data-only value pairing a from-state and to-state with cubic Bézier coefficients.
 */
package com.melsatra.inskmp.business.themetemplate.helper

import kotlinx.serialization.Serializable

/**
 * Property names become the serialized keys, so renaming one breaks existing data.
 */
@Serializable
data class CameraTransition(
    val fromState: String,
    val toState: String,
    val bezierCubic: List<Double>
)
