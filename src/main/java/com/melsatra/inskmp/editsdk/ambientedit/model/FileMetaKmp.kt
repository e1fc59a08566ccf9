/*
 * Holds a file's time, duration and type codes; each field falls back to zero when absent during
 * kotlinx.serialization decoding.
 */
package com.melsatra.inskmp.editsdk.ambientedit.model

import kotlinx.serialization.Serializable

@Serializable
data class FileMetaKmp(
    val creationTimeMs: Long = 0L,
    val durationMs: Long = 0L,
    val subMediaType: Int = 0,
    val fileCategory: Int = 0,
    val fileSceneInfoType: Int = 0,
)
