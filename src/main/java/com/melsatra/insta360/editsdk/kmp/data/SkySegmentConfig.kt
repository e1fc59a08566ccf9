/*
 * Holds sky segmentation settings: optional foreground, background and cache paths, alpha and
 * colour adjustments, and a source start time in milliseconds.
 */
package com.melsatra.insta360.editsdk.kmp.data

data class SkySegmentConfig(
    val skySegFgPath: String? = null,
    val skySegBgPath: String? = null,
    val skySegCachePath: String? = null,
    val skySegSkyAlpha: Double = 0.0,
    val skySegColorAdjustFg: Double = 0.0,
    val skySegColorAdjustBg: Double = 0.0,
    val skySegStartSrcTimeInMs: Long = 0L,
)
