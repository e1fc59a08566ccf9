/*
 * Holds one cloud export entry's identifiers, statuses, error text, timing, thumbnail path and
 * video properties as an immutable value that kotlinx.serialization can encode and decode.
 */
package com.melsatra.inskmp.network.cloud.model

import kotlinx.serialization.Serializable

/**
 * Decoding fails if exportId, exportStatus, name, exportTime or deviceId is absent, while every
 * other property falls back to its default: null, zero or an empty string.
 */
@Serializable
data class CloudExportRecord(
    val exportId : String,
    val exportStatus: String,
    val processStatus: String? = null,
    val errorMessage: String? = null,
    val name: String,
    val exportTime: Long,
    val thumbPath: String? = null,
    val deviceId: String,
    val videoDuration: Long = 0,
    val framerate: String = "",
    val bitrate: String = "",
    val width: Int = 0,
    val height: Int = 0,
    val waitInLineTime: Long = 0,
    val videoId: String? = null,
    val mediaIds: List<String>? = null
)
