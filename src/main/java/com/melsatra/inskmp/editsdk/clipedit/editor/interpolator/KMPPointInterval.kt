/*
 * Pairs a pivot point state with a time span and tests times against it.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.interpolator

import com.melsatra.inskmp.editsdk.vision.entity.playstate.PivotPointState2

data class KMPPointInterval(val startTime: Double, val endTime: Double, val pivotPointState: PivotPointState2) {

    /**
     * Excludes endTime, so a shared boundary matches only the later interval.
     */
    operator fun contains(time: Double) : Boolean {
        return time in startTime..< endTime
    }

    fun containsInclusive(time: Double) : Boolean {
        return time in startTime..endTime
    }

    fun midTime(): Double {
        return (startTime + endTime) / 2
    }
}
