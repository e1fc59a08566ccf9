/*
 * Serializable text style: font name or file, weight, italic flag, the text and its color as four
 * float channels.
 */
package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.Serializable

@Serializable
data class FontInfo(
    var font: String? = null,
    val fontFileName: String? = null,
    val weight: Int? = 0,
    val italic: Boolean? = null,
    val text: String? = null,
    val textColorR: Float? = 0f,
    val textColorG: Float? = 0f,
    val textColorB: Float? = 0f,
    val textColorA: Float? = 0f,
)
