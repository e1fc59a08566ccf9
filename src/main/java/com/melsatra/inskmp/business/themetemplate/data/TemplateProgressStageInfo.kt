/*
 * Serializable holder of optional progress and timeWeight strings, both null by default.
 */
package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.Serializable

@Serializable
data class TemplateProgressStageInfo (
    var progress : String?= null,
    var timeWeight: String?=null
)
