/*
 * Describes a serializable media template and converts its music entry and "width_height" ratio
 * text into editor objects, BgmStruct and Ratio; either conversion falls back (null or a default
 * ratio) when its source data is missing.
 */
package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import com.melsatra.inskmp.business.themetemplate.constants.ThemeTemplateConstants
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmStruct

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

fun MediaTemplate.getBgmStruct(): BgmStruct? {
    mediaTemplateBmg?.let {
        // Null path and name become empty strings; volume and author are copied from the entry
        // after construction.
        return BgmStruct(
            it.musicFilePath ?: "",
            0.6f,
            it.startTimeInMS.toLong(),
            it.musicDuration,
            0,
            it.musicId,
            it.musicName ?: ""
        ).also { newBgm ->
            newBgm.volume = it.ratio
            newBgm.author = it.author
        }
    } ?: return null
}

fun MediaTemplate.safeGetRatio(): Ratio {
    val templateRatio = this.templateRatio
    if (templateRatio.isNullOrEmpty()) {
        return ThemeTemplateConstants.DEFAULT_RATIO
    }
    // For example, "16_9" splits into two parts and yields Ratio(16, 9), while "16:9" stays one
    // part and gets the default.
    val ratioArray = templateRatio.split("_")
    if (ratioArray.size != 2) {
        return ThemeTemplateConstants.DEFAULT_RATIO
    }
    val width = ratioArray[0].toIntOrNull()
    val height = ratioArray[1].toIntOrNull()
    // Non-numeric or zero sides also fall back to the default ratio.
    if (width == null || height == null || width == 0 || height == 0) {
        return ThemeTemplateConstants.DEFAULT_RATIO
    }
    return Ratio(width, height)
}
