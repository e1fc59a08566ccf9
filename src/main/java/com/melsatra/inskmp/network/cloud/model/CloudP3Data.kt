package com.melsatra.inskmp.network.cloud.model

import kotlinx.serialization.Serializable

/**
 * Defaults let kotlinx serialization decode input that lacks expireTime, resourceToken or url,
 * giving 0 or null instead.
 */
@Serializable
data class CloudP3Data(
    var expireTime: Int = 0,
    var resourceToken: String? = null,
    var url: String? = null
) {
    companion object {
        const val CLOUD_BUSINESS_DATA = "cloudBusinessData"
        const val P3_bin = "p3Bin"
    }
}
