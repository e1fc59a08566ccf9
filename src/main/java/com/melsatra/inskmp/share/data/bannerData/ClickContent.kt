/*
 * Serializable banner click payload; each field defaults to null when absent from input.
 */
package com.melsatra.inskmp.share.data.bannerData

import kotlinx.serialization.Serializable

@Serializable
data class ClickContent(
    val images: List<String>? = null,
    val category_id: Int? = null,
    val template_id: Int? = null,
    val link: String? = null,
)
