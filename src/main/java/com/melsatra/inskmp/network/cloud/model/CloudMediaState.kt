/*
 * Serializable set of four mutable flags, each nullable and null by default when absent.
 */
package com.melsatra.inskmp.network.cloud.model

import kotlinx.serialization.Serializable

@Serializable
data class CloudMediaState(
    var r4view: Boolean? = null,
    var r4play: Boolean? = null,
    var error: Boolean? = null,
    var played: Boolean? = null,
)
