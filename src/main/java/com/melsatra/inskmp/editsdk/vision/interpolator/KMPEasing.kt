package com.melsatra.inskmp.editsdk.vision.interpolator

/**
 * Easing function.
 * Input: normalized time progress (0-1)
 * Output: eased progress
 */
interface KMPEasing {
    /**
     * fraction is normalized progress, 0 at the start and 1 at the end.
     */
    fun transform(fraction: Float): Float

}
