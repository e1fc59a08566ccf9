/*
 * Holds one width and height pair, serializable with kotlinx.serialization.
 */
package com.melsatra.inskmp.share.domain.config.resolution

import kotlinx.serialization.Serializable

@Serializable
data class KMPResolution(
    val width: Int,
    val height: Int,
)
