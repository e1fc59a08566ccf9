/*
 * Describes one cloud media path entry that kotlinx.serialization decodes into an immutable value.
 */
package com.melsatra.inskmp.network.cloud.model

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so keys missing from the input decode without error.
 */
@Serializable
data class CloudMediaPathResBean(
    val url: String? = null,
    val index: Int? = null,
    val name: String? = null,
    val expireTime: Long? = null,
    val urlType: String? = null,
    val resourceToken: String? = null
)
