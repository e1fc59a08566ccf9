/*
 * Computes the greatest common divisor by Euclid's algorithm: (1920, 1080) → (1080, 840) → (840,
 * 240) → (240, 120) → (120, 0) gives 120.
 */
package com.melsatra.inskmp.editsdk.utils

object ScreenUtils {
    fun getGreatestCommonDivisor(m: Int, n: Int): Int {
        var m = m
        var n = n
        while (n != 0) {
            val r = m % n
            m = n
            n = r
        }
        return m
    }
}
