/*
 * Holds a template's opening or closing video; a missing JSON key leaves that field null.
 */
package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TemplateStartEndVideo(
    @SerialName("video_url")
    val videoUrl: String? = null,
    @SerialName("video_ratio")
    val videoRatio: String? = null,
)
