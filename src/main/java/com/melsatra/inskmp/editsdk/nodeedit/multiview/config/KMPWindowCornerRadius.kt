/*
 * Holds one radius per window corner, each defaulting to 0f when omitted.
 */
package com.melsatra.inskmp.editsdk.nodeedit.multiview.config

data class KMPWindowCornerRadius(
    val leftTopRadius: Float = 0f,
    val rightTopRadius: Float = 0f,
    val leftBottomRadius: Float = 0f,
    val rightBottomRadius: Float = 0f
)
