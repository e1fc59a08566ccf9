/*
 * Serializable video frame rate, size and bitrate; any absent field decodes as 0.0.
 */
package com.melsatra.inskmp.network.cloud.model

import kotlinx.serialization.Serializable

@Serializable
data class CompressVideoInfo(
    val framerate: Double = 0.0,
    val width: Double = 0.0,
    val height: Double = 0.0,
    val bitrate: Double = 0.0,
)
