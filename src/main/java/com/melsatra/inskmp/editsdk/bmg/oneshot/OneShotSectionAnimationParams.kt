package com.melsatra.inskmp.editsdk.bmg.oneshot

/**
 * Parameters for a one-shot section animation.
 */
data class OneShotSectionAnimationParams(
    val segmentIndex: Int,
    val fps: Double,
    val filePath: String,
)
