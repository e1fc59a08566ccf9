/*
 * Builds the export page template recommendation request from the share launch parameters, or
 * returns null when there is nothing to recommend for. Clip parameters that survive filtering
 * supply three things: the works, whose types become material type codes and an optional video
 * material type; the aspect ratios, which are resolved per clip and then voted into one ratio
 * code; and the file IDs.
 */
package com.melsatra.inskmp.business.themetemplate.exportpage

import com.melsatra.inskmp.business.common.tracking.getFileId
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.findNearestRatio
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getFileType
import com.melsatra.inskmp.editsdk.work.v2.getFinalResolutionSize
import com.melsatra.inskmp.editsdk.work.v2.isLivePhotoNullable
import com.melsatra.inskmp.editsdk.work.v2.isPhoto
import com.melsatra.inskmp.editsdk.work.v2.isVideo
import com.melsatra.inskmp.editsdk.work.v2.isVr360Video
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams

private const val LOG_TAG = "KMPExportPageTemplateModels"

/**
 * 将启动参数 模型转换为 请求参数 模型。
 */
internal fun KMPTotalExportShareParams.toTemplateRecommendationRequestOrNull(): KMPExportPageTemplateRequest? {
    // With no share parameters there is no request, so callers get null instead of an empty body.
    if (shareParamsList.isEmpty()) {
        return null
    }

    val clipStreamParams = collectSupportedClipStreamParams()
    // An empty filtered list also yields null, so any request returned carries at least one work.
    if (clipStreamParams.isEmpty()) {
        LogUtil.i(LOG_TAG, "[toTemplateRecommendationRequestOrNull] no supported material after filtering, skip")
        return null
    }

    val workList = clipStreamParams.map { it.work }
    val templateType = workList
        .mapNotNull { pairWork ->
            // 按素材类型映射模板类型：实况照片优先于视频 / 照片判断
            val work: IWorkV2 = pairWork
            // Live photo is checked first, so it gets only the live photo code. Works matching no
            // branch are dropped, and distinct keeps first-seen order, e.g. video, video, photo
            // gives [REQUEST_VIDEO, REQUEST_PHOTO].
            when {
                work.isLivePhotoNullable -> KMPExportPageTemplateRequest.REQUEST_LIVE_PHOTO
                work.isVideo() -> KMPExportPageTemplateRequest.REQUEST_VIDEO
                work.isPhoto() -> KMPExportPageTemplateRequest.REQUEST_PHOTO
                else -> null
            }
        }
        .distinct()
    var exportVideoMaterialType: Int? = null
    // The isNotEmpty guard matters because all() is true on an empty list. A mix of VR360 and flat
    // videos, or any non-video, leaves the value null.
    if (workList.isNotEmpty() && workList.all { it.isVideo() }) {
        exportVideoMaterialType = when {
            workList.all { it.isVr360Video() } -> KMPExportPageTemplateRequest.REQUEST_ALL_PANO
            workList.none { it.isVr360Video() } -> KMPExportPageTemplateRequest.REQUEST_ALL_FLAT
            else -> null
        }
    }

    // Clips whose ratio cannot be resolved are skipped, so they do not vote in
    // resolveRecommendedRatios.
    val materialRatios = clipStreamParams.mapNotNull(::resolveMaterialRatio)
    val templateRatio = resolveRecommendedRatios(materialRatios)
    val materialFileIDs = workList.map { it.getFileId() }
    LogUtil.i(LOG_TAG, "[toTemplateRecommendationRequestOrNull] ratios=$materialRatios, templateRatio=$templateRatio")

    return KMPExportPageTemplateRequest(
        templateRatio = templateRatio,
        templateType = templateType,
        exportVideoMaterialType = exportVideoMaterialType,
        materialFileIDs = materialFileIDs,
    )
}

/**
 * 从模板入口参数中解析素材比例。
 *
 * 优先取入口已经确认过的裁切结果；
 * 如果没有显式裁切结果，再按 VR360 / 非 VR360 分别兜底。
 */
private fun resolveMaterialRatio(params: KMPClipStreamParams): Ratio? {
    // The return inside let exits resolveMaterialRatio itself, so later fallbacks run only when
    // the earlier step produced nothing valid.
    params.cropRatioValue
        ?.takeIf(::isMaterialRatioValid)
        ?.let { return it }

    // A crop size must hold at least two positive entries, read as width then height.
    params.cropSize
        ?.takeIf { it.size >= 2 && it[0] > 0 && it[1] > 0 }
        ?.let { return Ratio(it[0], it[1]) }

    val work = params.work
    // VR360 material falls back only to constraintRatio, which may be null. Other material uses
    // the final resolution, and either result is logged and dropped if invalid.
    return if (work.getFileType() == FileType.VR360) {
        params.constraintRatio?.takeIfValidMaterialRatio()
    } else {
        val (w, h) = work.getFinalResolutionSize()
        Ratio(w, h).takeIfValidMaterialRatio()
    }
}

/**
 * 判断素材比例是否可以进入模板推荐请求参数。
 */
private fun isMaterialRatioValid(ratio: Ratio): Boolean {
    // Positive width and height are required on top of isValid.
    return ratio.isValid() && ratio.w > 0 && ratio.h > 0
}

private fun Ratio.takeIfValidMaterialRatio(): Ratio? {
    return takeIf(::isMaterialRatioValid).also { validRatio ->
        if (validRatio == null) {
            LogUtil.w(LOG_TAG, "[takeIfValidMaterialRatio] ignore invalid material ratio: $this")
        }
    }
}

/**
 * 使用 标准比例就近匹配（[findNearestRatio]） 并依据 模板比例 分桶计数，明确「横屏/竖屏哪个更多用哪个」：
 * 横屏 [KMPExportPageTemplateRequest.REQUEST_RATIO_LANDSCAPE]、竖屏 [KMPExportPageTemplateRequest.REQUEST_RATIO_PORTRAIT]、
 * 平衡 [KMPExportPageTemplateRequest.REQUEST_RATIO_BALANCED]。
 */
private fun resolveRecommendedRatios(ratios: List<Ratio>): Int {
    // 1:1 is counted as landscape.
    val landscapeTemplateRatios = listOf(
        Ratio(16, 9),
        Ratio(235, 100),
        Ratio(1, 1),
        Ratio(4, 3),
    )
    val portraitTemplateRatios = listOf(
        Ratio(9, 16),
        Ratio(3, 4),
        Ratio(100, 235),
    )

    var horizontalCount = 0
    var verticalCount = 0
    ratios.forEach { materialRatio ->
        val recommendedRatio = materialRatio.takeIf {
            it in landscapeTemplateRatios || it in portraitTemplateRatios
        } ?: materialRatio.findNearestRatio()
        when {
            recommendedRatio in landscapeTemplateRatios -> horizontalCount++
            recommendedRatio in portraitTemplateRatios -> verticalCount++
        }
    }

    // Example: 16:9, 9:16 and 1:1 give 2 landscape and 1 portrait, so landscape wins. Ties,
    // including an empty list at 0 to 0, give balanced.
    return when {
        horizontalCount > verticalCount -> KMPExportPageTemplateRequest.REQUEST_RATIO_LANDSCAPE
        verticalCount > horizontalCount -> KMPExportPageTemplateRequest.REQUEST_RATIO_PORTRAIT
        else -> KMPExportPageTemplateRequest.REQUEST_RATIO_BALANCED
    }
}
