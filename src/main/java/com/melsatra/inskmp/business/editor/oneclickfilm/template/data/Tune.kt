/*
 * Holds twelve integer tuning values for a template, each defaulting to zero, as a
 * kotlinx.serialization class.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding input that leaves a key out gives zero for it instead of
 * failing.
 */
@Serializable
data class Tune(
    val shadow: Int = 0,
    val exposure: Int = 0,
    val brightness: Int = 0,
    val saturation: Int = 0,
    val highlight: Int = 0,
    val contrast: Int = 0,
    val temperature: Int = 0,
    val tint: Int = 0,
    val sharpness: Int = 0,
    val blackPoint: Int = 0,
    val vibrance: Int = 0,
    val definition: Int = 0
)
