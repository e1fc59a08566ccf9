/*
 * Carries one recommended link read from JSON: a deeplink, a function name, and text with its id.
 */
package com.melsatra.inskmp.network.openapi.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field is null when its JSON key is absent.
 */
@Serializable
data class RecommendLinkContent(
    @SerialName("deeplink") val deeplink: String? = null,
    @SerialName("func_name") val funcName: String? = null,
    @SerialName("text_id") val textId: Long? = null,
    @SerialName("text") val text: String? = null
)
