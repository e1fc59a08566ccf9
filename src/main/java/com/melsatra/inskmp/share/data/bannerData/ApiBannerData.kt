/*
 * Serializable wrapper for banner items; a missing items field decodes as null.
 */
package com.melsatra.inskmp.share.data.bannerData

import kotlinx.serialization.Serializable

@Serializable
data class ApiBannerData(
    val items: List<KMPBannerDataItem>? = null,
)
