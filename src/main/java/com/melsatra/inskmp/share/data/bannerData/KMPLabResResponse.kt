/*
 * Wraps a nullable KMPLabRes under the labRes key for serialization.
 */
package com.melsatra.inskmp.share.data.bannerData

import kotlinx.serialization.Serializable

@Serializable
data class KMPLabResResponse(
    val labRes: KMPLabRes?,
)
