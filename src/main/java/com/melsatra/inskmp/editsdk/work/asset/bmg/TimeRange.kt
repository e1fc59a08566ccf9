/*
 * Stores a span as start and length; End() adds them.
 */
package com.melsatra.inskmp.editsdk.work.asset.bmg

data class TimeRange(val timeStart: Double, val timelength: Double) {
    fun Begin(): Double = timeStart

    fun End(): Double = timeStart + timelength

    fun Length(): Double = timelength
}
