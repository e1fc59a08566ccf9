/*
 * Carries one recommended card read from JSON: a deeplink, text and its id, and a template id with
 * a nested TemplateData item.
 */
package com.melsatra.inskmp.network.openapi.model

import com.melsatra.inskmp.business.themetemplate.data.TemplateData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a missing key decodes to null rather than failing.
 */
@Serializable
data class RecommendCardContent(
    @SerialName("deeplink") val deeplink: String? = null,
    @SerialName("text_id") val textId: Long? = null,
    @SerialName("text") val text: String? = null,
    @SerialName("template_id") val templateId: Long? = null,
    @SerialName("item") val item: TemplateData? = null
)
