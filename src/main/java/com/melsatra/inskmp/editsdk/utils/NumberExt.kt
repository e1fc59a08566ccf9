/*
 * Float and double comparisons that treat values as equal when their absolute difference is
 * strictly below epsilon; greaterThanOrEqual uses exact equality instead.
 */
package com.melsatra.inskmp.editsdk.utils

import kotlin.math.abs

fun Float.almostEqual(other: Float, epsilon: Float = 1e-6f): Boolean {
    return abs(this - other) < epsilon
}

fun Double.almostEqual(other: Double, epsilon: Double = 1e-6): Boolean {
    return abs(this - other) < epsilon
}

fun Double.greaterThanOrEqual(other: Double): Boolean {
    return this > other || this.equals(other)
}
