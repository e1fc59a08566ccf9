/*
 * An immutable speed segment: a millisecond time range with scale and factor values.
 */
package com.melsatra.inskmp.business.task.hybridedit

data class HybridClipSpeedInfo(
    val startTimeMs: Double,
    val endTimeMs: Double,
    val scale: Double,
    val factor: Double
)
