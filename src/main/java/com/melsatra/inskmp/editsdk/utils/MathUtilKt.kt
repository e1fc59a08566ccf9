/*
 * Numeric helpers: a total ordering for floats, double comparisons with a tolerance, three-way
 * comparisons for Long and Int, and conversions between degrees and radians.
 */
package com.melsatra.inskmp.editsdk.utils

import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import kotlin.math.PI

private const val DOUBLE_MIN = 1e-6


fun compareFloat(f1: Float, f2: Float): Int {
    if (f1 < f2) {
        return -1
    }

    if (f1 > f2) {
        return 1
    }

    // Reached only for equal values or NaN. Comparing bit patterns puts -0.0 before 0.0, makes
    // every NaN equal to every other NaN, and places NaN after all other values, including
    // infinity.
    val i1 = java.lang.Float.floatToIntBits(f1)
    val i2 = java.lang.Float.floatToIntBits(f2)

    if (i1 == i2) {
        return 0
    }

    return if (i1 < i2) {
        -1
    } else 1

}

/**
 * Values within 1e-6 count as equal, so isLessOrEqual(1.0000005, 1.0) is true.
 */
fun isLessOrEqual(d1: Double, d2: Double): Boolean = d1 == d2 || d1 < d2 || Math.abs(d1 - d2) < DOUBLE_MIN

fun isGreaterOrEqual(d1: Double, d2: Double): Boolean = d1 == d2 || d1 > d2 || Math.abs(d1 - d2) < DOUBLE_MIN

fun isNumEqual(d1: Double, d2: Double): Boolean = d1 == d2 || Math.abs(d1 - d2) < DOUBLE_MIN

fun Double.toDegree(): Double = FovDistanceUtils.toDegrees(this)


fun compare(x: Long, y: Long): Int = if (x < y) -1 else if (x == y) 0 else 1

fun compareInt(x: Int, y: Int): Int = if (x < y) -1 else if (x == y) 0 else 1

fun Double.degreesToRadians(): Double = this * Math.PI / 180.0

fun Float.degreesToRadians(): Float = (this * PI.toFloat() / 180f)

@JvmName("degreesToRadiansOf")
fun degreesToRadians(degrees: Double): Double = degrees.degreesToRadians()

@JvmName("degreesToRadiansOf")
fun degreesToRadians(degrees: Float): Float = degrees.degreesToRadians()

fun Double.radiansToDegrees(): Double = this * 180.0 / Math.PI
