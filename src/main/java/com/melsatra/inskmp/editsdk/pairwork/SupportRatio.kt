/*
 * Pairs two size arrays and orders pairs by the gap between their ratios of element 0 to element
 * 1, so an ascending sort puts the closest match first.
 */
package com.melsatra.inskmp.editsdk.pairwork

import kotlin.math.abs

class SupportRatio(var blurrySize: IntArray, var supportSize: IntArray) : Comparable<SupportRatio> {
    override fun compareTo(o: SupportRatio): Int {
        // The division is done in floats, so [1920,1080] against [1280,720] gives a gap of 0.
        val selfDiff = abs(blurrySize[0].toFloat() / blurrySize[1] - supportSize[0].toFloat() / supportSize[1])
        val otherDiff = abs(
            o.blurrySize[0].toFloat() / o.blurrySize[1] - o.supportSize[0].toFloat() /
                o.supportSize[1]
        )
        // Smaller gap sorts first; equal gaps give 0.
        return when {
            selfDiff - otherDiff > 0f -> 1
            selfDiff - otherDiff < 0f -> -1
            else -> 0
        }
    }
}
