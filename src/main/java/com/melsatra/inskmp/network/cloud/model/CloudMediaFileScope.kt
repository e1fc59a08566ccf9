/*
 * Serializable set of three optional scope flags; the null defaults let the input omit any of
 * them.
 */
package com.melsatra.inskmp.network.cloud.model

import kotlinx.serialization.Serializable

@Serializable
data class CloudMediaFileScope(
    val low: Boolean? = null,
    val high: Boolean? = null,
    val subStream: Boolean? = null
)
