/*
 * Serializable window rectangle; each field defaults to zero but may also be decoded as null.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

import kotlinx.serialization.Serializable

@Serializable
data class MultiViewWindowLayout(
    val x: Float? = 0.0f,
    val y: Float? = 0.0f,
    val width: Float? = 0.0f,
    val height: Float? = 0.0f,
) {
    /**
     * A null width counts as zero, and height is never checked, so a zero-height layout can still
     * be complete.
     */
    fun isComplete() = (width ?: 0f) > 0f && (x != null || y != null)
}
