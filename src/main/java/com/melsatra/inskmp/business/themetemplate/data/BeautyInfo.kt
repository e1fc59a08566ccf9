/*
 * Serializable beauty values; each field defaults to 0f when absent.
 */
package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.Serializable

@Serializable
data class BeautyInfo(
    val buffing: Float = 0f,
    val whitening: Float = 0f,
    val thinFace: Float = 0f,
    val bigEye: Float = 0f,
    val thinNose: Float = 0f,
)
