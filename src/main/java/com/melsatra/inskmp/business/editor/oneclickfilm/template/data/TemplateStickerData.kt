/*
 * Models one template sticker entry for kotlinx serialization; every field has a default, so input
 * that omits any of them still decodes.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

import kotlinx.serialization.Serializable

/**
 * Property names are used unchanged as the serialized keys; is_only_filter_effect is the only
 * mutable field and defaults to false.
 */
@Serializable
data class TemplateStickerData(
    val id: Int?=null,
    val item_id: Int? = null,
    val sticker_file: String?=null,
    val sticker_fonts: List<String>? = null,
    val sticker_type: String? = null,
    val sticker_url: String? = null,
    val cover_small: String? = null,
    val sticker_category: TemplateV2StickerName? = null,
    val sticker_name: TemplateV2StickerName? = null,
    var is_only_filter_effect: Boolean = false,

)
