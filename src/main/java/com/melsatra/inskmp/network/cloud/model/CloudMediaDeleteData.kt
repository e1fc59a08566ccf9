/*
 * Carries a nullable media id and device id through kotlinx serialization.
 */
package com.melsatra.inskmp.network.cloud.model

import kotlinx.serialization.Serializable

/**
 * Neither field has a default, so default Json decoding requires both keys, even as null.
 */
@Serializable
data class CloudMediaDeleteData(
    val mediaId : String?,
    val deviceId: String?
)
