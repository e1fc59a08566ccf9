/*
 * Holds one template's effect, transition, clip and opening/closing video settings, plus optional
 * rule and sticker configs from which values are derived on demand. The opening and closing video
 * lookups return the entry whose ratio equals the one requested, or else the first entry. The
 * template ratio is parsed from the rule config's "W_H" string. The filter-only check compares
 * sticker file names with the package ids of the applied filter effects.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

import com.melsatra.inskmp.business.editor.oneclickfilm.template.TemplateType
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSFilterEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

class KMPTemplate(
    val templateId: Long,
    val templateType: TemplateType,
) {
    var meisheEffectParams: KMPMeisheEffectParams = KMPMeisheEffectParams()
    var transitionList: List<Pair<Int, ITransitionMetaData>>? = null
    var clipNumber: Int = 0
    var clipEffectList: List<FixedClipInfo>? = null
    var startVideoList: List<Pair<Ratio, IPairWorkV2>>? = null
    var endVideoList: List<Pair<Ratio, IPairWorkV2>>? = null
    var globalClipEffect: FixedClipInfo? = null

    /** 底板配置 */
    var ruleData: TemplateEffectData? = null

    /** 贴纸配置 */
    var itemData: TemplateItemDataV2? = null

    fun isUgc() = templateType == TemplateType.UGC

    /**
     * Scans for a matching ratio and falls back to the first pair; returns null only when the list
     * is null or empty.
     */
    fun getStartVideo(ratio: Ratio): IPairWorkV2? {
        startVideoList?.forEach {
            if (it.first == ratio) {
                return it.second
            }
        }
        return startVideoList?.getOrNull(0)?.second
    }

    /**
     * Same matching and fallback rule as getStartVideo, applied to endVideoList.
     */
    fun getEndVideo(ratio: Ratio): IPairWorkV2? {
        endVideoList?.forEach {
            if (it.first == ratio) {
                return it.second
            }
        }
        return endVideoList?.getOrNull(0)?.second
    }

    /**
     * 模板宽高比
     */
    fun safeGetTemplateRatio(): Ratio? {
        val templateRatioStr = ruleData?.templateRatio
        if (templateRatioStr.isNullOrEmpty()) return null
        // For example, "16_9" gives Ratio(16, 9), while "16:9", "16_9_1", "a_9" and "0_9" all give
        // null.
        val split = templateRatioStr.split("_")
        if (split.size != 2) return null
        val width = split[0].toIntOrNull() ?: return null
        val height = split[1].toIntOrNull() ?: return null
        if (width == 0 || height == 0) return null
        return Ratio(width, height)
    }

    fun getStickerList(): List<TemplateStickerData>? {
        return itemData?.sticker_list
    }

    /**
     * True when a filter-only sticker's effect id matches the package of one of the applied filter effects.
     */
    fun hasOnlyFilterEffect(): Boolean {
        val onlyFilterStickers = getStickerList()?.filter { it.is_only_filter_effect }
        val msFilterEffectList: List<KMPMSFilterEffect> = meisheEffectParams.msFilterEffectList
        if (!onlyFilterStickers.isNullOrEmpty() && msFilterEffectList.isNotEmpty()) {
            // A HashSet makes each package lookup below a constant-time check; stickers without a
            // URL are skipped.
            val effectIds = onlyFilterStickers.mapNotNullTo(HashSet()) { data ->
                data.sticker_url?.let { getEffectIdWithFilePath(it) }
            }
            msFilterEffectList.forEach {
                if (effectIds.contains(it.packageUuid)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * An empty path gives ""; otherwise takes the name after the last "/" and cuts it at the first
     * ".", so "dir/abc.v2.zip" gives "abc".
     */
    private fun getEffectIdWithFilePath(path: String): String {
        if (path.isEmpty()) return ""
        return path.substringAfterLast("/").split(".")[0]
    }

    fun getCover(): String? {
        return itemData?.cover
    }

    fun getVerticalCover(): String? {
        return itemData?.vertical_cover
    }

    fun needParse(): Boolean {
        // True only when the id is -1 and both the rule and sticker configs are present.
        return templateId == TEMPLATE_INVALID_ID && itemData != null && ruleData != null
    }

    companion object {
        const val TEMPLATE_INVALID_ID = -1L
    }
}
