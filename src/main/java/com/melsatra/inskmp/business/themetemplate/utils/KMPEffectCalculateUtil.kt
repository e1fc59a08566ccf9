/*
 * Computes how far to enlarge a rectangle so it fully covers another rectangle of a different
 * aspect ratio. Any non-positive input falls back to 1, which means no scaling.
 */
package com.melsatra.inskmp.business.themetemplate.utils

object KMPEffectCalculateUtil {

    fun calcCoverScaleFromAspect(outerAspect: Float, innerAspect: Float): Float {
        if (outerAspect <= 0f || innerAspect <= 0f) return 1f
        val max = maxOf(outerAspect, innerAspect)
        val min = minOf(outerAspect, innerAspect)
        // The result is never below 1. For example, aspects 2.0 and 0.5 give 4.0.
        return max / min
    }

    fun calcCoverScale(outerW: Float, outerH: Float, innerW: Float, innerH: Float): Float {
        if (outerW <= 0f || outerH <= 0f || innerW <= 0f || innerH <= 0f) return 1f
        return calcCoverScaleFromAspect(outerW / outerH, innerW / innerH)
    }


}
