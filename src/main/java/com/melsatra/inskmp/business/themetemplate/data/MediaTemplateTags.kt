/*
 * Serializable pair of optional tag lists; null defaults let decoded input omit either field.
 */
package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.Serializable

@Serializable
data class MediaTemplateTags(
    val positiveTags: List<String>? = null,
    val excludeTags: List<String>? = null,
)
