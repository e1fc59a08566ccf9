/*
 * Serializable holder for an optional video ratio and URL, each defaulting to null.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

import kotlinx.serialization.Serializable

@Serializable
data class TemplateStartEndVideoData(
    val video_ratio: String? = null,
    val video_url: String? = null
)
