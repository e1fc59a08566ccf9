/*
 * Banner ad content for kotlinx.serialization; every field defaults to null, so missing keys still
 * decode.
 */
package com.melsatra.inskmp.share.data.bannerData

import kotlinx.serialization.Serializable

@Serializable
data class AdContent(
    val url: String? = null,
    val image: String? = null,
    val title: String? = null,
    val content: String? = null,
    val webp_url: String? = null,
)
