package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All fields default to null, so missing JSON keys decode as null; "bgm" and "mediaArray" are
 * renamed.
 */
@Serializable
data class MediaTemplate(
    val version: String? = null,
    val templateType: String? = null,
    val sortBy: String? = null,
    val cropType: String? = null,
    @SerialName("bgm")
    var mediaTemplateBmg: MediaTemplateBmg? = null,
    @SerialName("mediaArray")
    val mediaItemInfoList: List<MediaItemTemplateInfo>? = null,
    val templateRatio: String? = null,
)
