/*
 * Maps progress in [0, 1] through a cubic Bezier curve whose end points are fixed at (0,0) and
 * (1,1) and whose two inner control points come from the constructor. getInterpolation clamps the
 * input, then findYForX bisects on the curve parameter until calculateX matches the input and
 * returns calculateY at that parameter.
 */
package com.melsatra.inskmp.editsdk.utils

import kotlin.math.abs

/**
 * Cubic bezier easing curve
 *
 */
class BezierEasing(
    private val p1x: Float,
    private val p1y: Float,
    private val p2x: Float,
    private val p2y: Float
) {

    /**
     * Only x is restricted, which keeps x(t) rising over [0, 1] so bisection finds a single
     * parameter; y may leave [0, 1] for overshoot.
     */
    init {
        require(p1x in 0.0..1.0 && p2x in 0.0..1.0) {
            "Control points' x coordinates must be in [0, 1]."
        }
    }

    fun getInterpolation(x: Float): Float {
        return when {
            x <= 0f -> 0f
            x >= 1f -> 1f
            else -> findYForX(x)
        }
    }

    /**
     * Finds the curve parameter for x by bisection and returns its y
     */
    private fun findYForX(targetX: Float): Float {
        var left = 0f
        var right = 1f
        var guess = targetX

        // At most 20 halvings narrow the bracket to about 1e-6; if the tolerance is never met, the
        // last guess is used.
        repeat(20) {
            val estimatedX = calculateX(guess)
            if (abs(estimatedX - targetX) < 0.000001) {
                return calculateY(guess)
            }
            if (estimatedX < targetX) {
                left = guess
            } else {
                right = guess
            }
            guess = (left + right) / 2
        }

        return calculateY(guess)
    }

    private fun calculateX(t: Float): Float {
        // Bernstein form with P0 = 0 and P3 = 1, so only the two control-point terms and t³
        // remain.
        return 3 * (1 - t) * (1 - t) * t * p1x +
                3 * (1 - t) * t * t * p2x +
                t * t * t
    }

    private fun calculateY(t: Float): Float {
        return 3 * (1 - t) * (1 - t) * t * p1y +
                3 * (1 - t) * t * t * p2y +
                t * t * t
    }
}
