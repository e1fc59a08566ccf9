/*
 * Serializable set of five facial beauty strengths, each defaulting to 0.0f when absent.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

import kotlinx.serialization.Serializable

@Serializable
data class Beauty(
    val whitening: Float = 0.0f,
    val bigEye: Float = 0.0f,
    val buffing: Float = 0.0f,
    val thinFace: Float = 0.0f,
    val thinNose: Float = 0.0f
)
