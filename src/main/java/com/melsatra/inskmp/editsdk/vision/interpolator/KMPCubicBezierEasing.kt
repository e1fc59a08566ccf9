package com.melsatra.inskmp.editsdk.vision.interpolator

import kotlin.math.abs

/**
 * Cubic Bezier easing with fixed end points (0,0) and (1,1).
 * @param x1 x coordinate of the first control point
 * @param y1 y coordinate of the first control point
 * @param x2 x coordinate of the second control point
 * @param y2 y coordinate of the second control point
 */
class KMPCubicBezierEasing(
    private val x1: Float,
    private val y1: Float,
    private val x2: Float,
    private val y2: Float
) : KMPEasing {

    override fun transform(fraction: Float): Float {
        // Clamp at the boundaries
        if (fraction <= 0f) return 0f
        if (fraction >= 1f) return 1f

        // Newton iteration: find t for the given x, then evaluate y at t
        var t = fraction // initial guess
        val epsilon = 1e-6f
        var deviation = 1f

        // Newton's method runs at most 10 steps. It stops early once x(t) is within 1e-6 of
        // fraction, or when the slope is zero, which would otherwise divide by zero. If neither
        // happens, the last estimate of t is used.
        for (i in 0..9) {
            val xAtT = bezier(t, x1, x2)
            deviation = xAtT - fraction
            if (abs(deviation) < epsilon) break
            val derivative = bezierDerivative(t, x1, x2)
            if (derivative == 0f) break
            t -= deviation / derivative
            // Clamping stops an overshooting step from leaving the curve segment, where x(t) would
            // no longer map onto 0..1.
            t = t.coerceIn(0f, 1f)
        }

        // y at t is the eased progress
        return bezier(t, y1, y2)
    }

    // B(t) = (1-t)^3*P0 + 3*(1-t)^2*t*P1 + 3*(1-t)*t^2*P2 + t^3*P3, with P0=0, P3=1
    private fun bezier(t: Float, p1: Float, p2: Float): Float {
        val oneMinusT = 1f - t
        return oneMinusT * oneMinusT * oneMinusT * 0f + // P0=0
                3f * oneMinusT * oneMinusT * t * p1 + // P1
                3f * oneMinusT * t * t * p2 +         // P2
                t * t * t * 1f                        // P3=1
    }

    // Derivative of the Bezier curve
    private fun bezierDerivative(t: Float, p1: Float, p2: Float): Float {
        val oneMinusT = 1f - t
        // This is dx/dt with P0=0 and P3=1. With p1=0, as in LINEAR, it is zero at t=0. The guess
        // starts at fraction, which is above 0 here, so that point is not hit first.
        return 3f * oneMinusT * oneMinusT * (p1 - 0f) +
                6f * oneMinusT * t * (p2 - p1) +
                3f * t * t * (1f - p2)
    }
}
