package com.melsatra.inskmp.share.common.dependency

/**
 * Snapshot of the phone battery state.
 */
data class KMPPhoneBatteryStateSnapshot(
    val temperatureCelsius: Float,
    val levelPercent: Int
)
