/*
 * Models one banner entry for kotlinx.serialization, with every property nullable and defaulting
 * to null.
 */
package com.melsatra.inskmp.share.data.bannerData

import kotlinx.serialization.Serializable

/**
 * The null defaults let decoding succeed when a key is absent from the input.
 */
@Serializable
data class KMPBannerDataItem(
	val ad_content: AdContent? = null,
	val click_content: ClickContent? = null,
	val id: Int? = null,
	val language: String? = null,
	val type: String? = null,
	val ad_type: String? = null,
)
