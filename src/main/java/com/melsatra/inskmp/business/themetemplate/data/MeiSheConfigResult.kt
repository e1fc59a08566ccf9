/*
 * Holds one sticker template config entry decoded by kotlinx.serialization from JSON with
 * snake_case keys. The generated equals still compares every property, and the custom hashCode
 * also covers every property, so equal instances get equal hashes.
 */
package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * A key missing from the JSON takes the default shown (-1, null or false) instead of failing to
 * decode.
 */
@Serializable
data class MeiSheConfigResult(
    val id: Int = -1,
    @SerialName("item_id") val itemId: Int = -1,
    @SerialName("sticker_file") val stickerFile: String? = null, // 模板资源
    @SerialName("sticker_type") val stickerType: String? = null, // 模板类型
    @SerialName("sticker_url") val stickerUrl: String? = null, // 下载地址
    @SerialName("sticker_fonts") val stickerFonts: List<String>? = null,
    @SerialName("sticker_category") val stickerCategory: JsonObject? = null, // 分类信息
    @SerialName("sticker_name") val stickerName: JsonObject? = null, // 名称信息
    @SerialName("cover_small") val coverSmall: String? = null,
    @SerialName("is_only_filter_effect") val isOnlyFilterEffect: Boolean = false,
) {
    // Primitive fields are hashed first, then the nullable ones in declaration order
    override fun hashCode(): Int {
        // Each step multiplies the running value by 31 and adds the next field; for id=1 and
        // itemId=2 it reaches 1*31+2=33.
        var result = id
        result = result * 31 + itemId
        result = result * 31 + isOnlyFilterEffect.hashCode()
        // A null field adds 0.
        result = result * 31 + (stickerFile?.hashCode() ?: 0)
        result = result * 31 + (stickerType?.hashCode() ?: 0)
        result = result * 31 + (stickerUrl?.hashCode() ?: 0)
        // A list's hash depends on both its elements and their order.
        result = result * 31 + (stickerFonts?.hashCode() ?: 0)
        result = result * 31 + (stickerCategory?.hashCode() ?: 0)
        result = result * 31 + (stickerName?.hashCode() ?: 0)
        result = result * 31 + (coverSmall?.hashCode() ?: 0)
        return result
    }
}
