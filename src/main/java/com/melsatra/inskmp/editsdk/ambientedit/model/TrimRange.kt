package com.melsatra.inskmp.editsdk.ambientedit.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Trim range within a source file, in milliseconds.
 */
@Serializable
data class TrimRange(
    @SerialName("start_ms") val startMs: Long,
    @SerialName("end_ms") val endMs: Long,
)
