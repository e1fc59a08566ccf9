/*
 * Holds one serializable radius for each window corner, with every corner defaulting to 0f.
 */
package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.Serializable

/**
 * Any corner absent from serialized input decodes as 0f.
 */
@Serializable
data class WindowCornerRadius(
    val leftTop: Float = 0f,
    val rightTop: Float = 0f,
    val leftBottom: Float = 0f,
    val rightBottom: Float = 0f
)
