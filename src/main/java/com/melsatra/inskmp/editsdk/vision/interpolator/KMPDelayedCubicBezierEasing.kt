/*
 * Keeps the output at 0 until the fraction passes delay, then rescales the remaining span to 0..1
 * for the wrapped Bezier; with delay 0.5, fraction 0.75 becomes 0.5.
 */
package com.melsatra.inskmp.editsdk.vision.interpolator

class KMPDelayedCubicBezierEasing(private val delay: Float,private val cubicBezierEasing: KMPCubicBezierEasing):KMPEasing {
    override fun transform(fraction: Float): Float {
        return if (fraction <= 0f) {
            0f
        }else if (fraction >= 1f) {
            1f
        }else{
            if (fraction <= delay) {
                return 0f
            } else {
                cubicBezierEasing.transform((fraction - delay) / (1 - delay))
            }
        }
    }


}
