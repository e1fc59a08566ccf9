/*
 * Serializable font and text description that stores its RGBA colour as four separate floats.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.mscreator

import kotlinx.serialization.Serializable

/**
 * When decoding, missing colour keys become 0f and missing font or text keys become null, but an
 * explicit null colour still stays null.
 */
@Serializable
data class FontInfo(
    val font: String? = null,
    val fontFileName: String? = null,
    val weight: Int? = null,
    val italic: Boolean? = null,
    val text: String? = null,
    val textColorR: Float? = 0f,
    val textColorG: Float? = 0f,
    val textColorB: Float? = 0f,
    val textColorA: Float? = 0f
)
