/*
 * Holds a template's AI settings for kotlinx serialization: output resolution plus optional
 * rations and progress-control info.
 */
package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Resolution fields use snake_case JSON keys and default to 0 when absent.
 */
@Serializable
data class TemplateAIConfig(
    @SerialName("resolution_width")
    var resolutionWidth: Int? = 0,
    @SerialName("resolution_height")
    var resolutionHeight: Int? = 0,
    var rations: List<TemplateRationConfig>? = null,
    var progressControlInfo: TemplateProgressControlInfo? = null
)
