/*
 * Serializable effect settings whose nullable start and end times, in milliseconds, and config
 * path can be changed after construction.
 */
package com.melsatra.inskmp.editsdk.effect

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class KMPEffectParams(
    val type: Int,
    val effectName: String,
    // Serialized under the key "configFileName".
    @SerialName("configFileName")
    var configJsonFilePath: String,
    var startTimeMs: Double?,
    var endTimeMs: Double?,
)
