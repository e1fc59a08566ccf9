/*
 * Step easing that returns 0 while the fraction is below value, and 1 from value onward.
 */
package com.melsatra.inskmp.editsdk.vision.interpolator

class KMPHardCutEasing(private val value: Float) : KMPEasing {
    override fun transform(fraction: Float): Float {
        return if (fraction < value) {
            0f
        } else {
            1f
        }
    }
}
