/*
 * Serializable speed segment with start and end factors and millisecond bounds, all defaulting to
 * zero.
 */
package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.Serializable

@Serializable
data class SpeedInfo(
    val factor: Double = 0.0,
    val endFactor: Double = 0.0,
    val startTimeInMS: Long = 0L,
    val endTimeInMS: Long = 0L,
) {
    val speedFactor: Double
        get() = 1.0 / factor
}
