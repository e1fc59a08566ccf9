/*
 * Serializable wrapper for an optional list of TemplateProgressStageInfo, which stays null when
 * the list is absent.
 */
package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.Serializable

@Serializable
data class TemplateProgressControlInfo constructor(
        var progressStageInfo: List<TemplateProgressStageInfo>? = null
)
