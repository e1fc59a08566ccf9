package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A group of Meishe effects of a template clip; items without a type of their own take the group's.
 */
@Serializable
data class MeiSheTemplate(
    val type: MeiSheTemplateType? = null,
    val items: List<MeiSheTemplateItem>? = null
)

/**
 * Meishe effect kinds of a template, by their keys in the template JSON.
 */
@Serializable
enum class MeiSheTemplateType {
    @SerialName("sticker")
    STICKER,

    @SerialName("compoundCaption")
    COMPOUND_CAPTION,

    @SerialName("videoFilter")
    VIDEO_FILTER,

    @SerialName("transition")
    TRANSITION
}
