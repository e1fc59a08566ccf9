/*
 * Serializable time range in milliseconds with a speed factor, whose reciprocal speedFactor
 * computes on each read.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

import kotlinx.serialization.Serializable

@Serializable
data class TimeScale(
    val endTimeInMS: Long = 0L,
    val startTimeInMS: Long = 0L,
    val factor: Double = 1.0, //时间变速(倍数x，基于1.0)
    val endFactor: Double = 0.0,
) {
    val speedFactor: Double
        get() {
            // A zero factor yields 1.0 instead of dividing by zero; otherwise factor 2.0 gives
            // 0.5, and 0.5 gives 2.0.
            return if (factor == 0.0) {
                1.0
            } else {
                1 / factor
            }
        }
}
