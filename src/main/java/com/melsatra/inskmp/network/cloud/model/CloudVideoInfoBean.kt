/*
 * Holds a video's metadata as a kotlinx.serialization model; every field is nullable and defaults
 * to null, so JSON lacking any of these keys still decodes.
 */
package com.melsatra.inskmp.network.cloud.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The duration property is read from and written to the JSON key "videoDurationS", not its own
 * name; all other fields map by property name.
 */
@Serializable
data class CloudVideoInfoBean(
    val width: Int? = null,
    val height: Int? = null,
    val bitrate: Double? = null,
    @SerialName("videoDurationS") val videoDurationMs: Double? = null,
    val hasAudio: Boolean? = null,
    val isVideo: Boolean? = null,
    val isPanoramaFormat: Boolean? = null,
    val planeRotationDegree: Int? = null,
    val videoRotate: Double? = null,
    val videoCodecName: String? = null,
    val videoFramerate: Double? = null,
    val audioTrackNum: Int? = null,
    val panoWidth: Int? = null,
    val projectionType: Int? = null,
    val cubeWidthExtend: Int? = null,
)
