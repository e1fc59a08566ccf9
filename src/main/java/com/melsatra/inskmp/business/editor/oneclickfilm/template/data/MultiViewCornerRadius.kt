package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

import kotlinx.serialization.Serializable

/**
 * 圆角
 */
@Serializable
data class MultiViewCornerRadius(
    val leftTop: Float = 0F,
    val rightTop: Float = 0F,
    val leftBottom: Float = 0F,
    val rightBottom: Float = 0F
)
