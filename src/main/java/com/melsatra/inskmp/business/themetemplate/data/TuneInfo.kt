package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.Serializable

/**
 * Every field defaults to 0f, so keys absent from the serialized data decode as zero.
 */
@Serializable
data class TuneInfo(
    val shadow: Float = 0f,
    val exposure: Float = 0f,
    val brightness: Float = 0f,
    val saturation: Float = 0f,
    val highlight: Float = 0f,
    val contrast: Float = 0f,
    val temperature: Float = 0f,
    val tint: Float = 0f,
    val sharpness: Float = 0f,
    val blackPoint: Float = 0f,
    val vibrance: Float = 0f,
    val definition: Float = 0f,
)
