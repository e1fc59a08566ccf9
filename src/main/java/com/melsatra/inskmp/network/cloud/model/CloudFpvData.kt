/*
 * Decodes the JSON keys url and urlType as written, each null when absent.
 */
package com.melsatra.inskmp.network.cloud.model

import kotlinx.serialization.Serializable

@Serializable
data class CloudFpvData(
    val url: String? = null,
    val urlType: String? = null,
)
