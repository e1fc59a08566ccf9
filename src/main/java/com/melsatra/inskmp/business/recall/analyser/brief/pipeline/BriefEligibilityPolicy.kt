/*
 * Filters assets for idle analysis. An asset qualifies only if it still needs analysis, has a
 * media kind that BriefMediaKindRules accepts, and has no blocking invalid result.
 */
package com.melsatra.inskmp.business.recall.analyser.brief.pipeline

import com.melsatra.inskmp.business.recall.analyser.brief.asset.BriefAsset
import com.melsatra.inskmp.business.recall.analyser.brief.asset.BriefMediaKindRules
import com.melsatra.inskmp.editsdk.ambientedit.model.FinishState
import com.melsatra.inskmp.editsdk.ambientedit.model.ResultIndex

/**
 * 判断单资产是否符合闲时分析条件。
 * 存在阻断性无效结果（EMPTY / FILE_ERROR）的资产不符合，阻断的算法类型为：
 *
 * - **全景**：APEI、CLIP、PLANE
 * - **非全景**：仅 PLANE
 */
fun interface BriefEligibilityPolicy {
    fun isEligible(asset: BriefAsset): Boolean

    companion object {
        val default: BriefEligibilityPolicy = BriefEligibilityPolicy { asset ->
            asset.needsIdleAnalysis &&
                BriefMediaKindRules.isEligible(asset.subMediaType, asset.fileCategory) &&
                !asset.hasBlockingInvalidResult()
        }
    }
}

private fun BriefAsset.hasBlockingInvalidResult(): Boolean {
    // Gathers the algorithm type of every analysis result, across all algo infos, that finished
    // EMPTY or FILE_ERROR. The set removes repeated types.
    val invalidAlgoTypes = algoInfos.flatMap { it.analysisResults }
        .filter { it.finishStatus == FinishState.EMPTY || it.finishStatus == FinishState.FILE_ERROR }
        .map { it.algoType }
        .toSet()
    if (invalidAlgoTypes.isEmpty()) return false
    // Panorama is judged by the progress rule. For example, an asset whose only bad result is CLIP
    // EMPTY is blocked if it is panorama, but stays eligible if it is not.
    val panorama = BriefMediaKindRules.isPanoramaForProgress(subMediaType, fileCategory)
    return if (panorama) {
        invalidAlgoTypes.any { it == ResultIndex.APEI || it == ResultIndex.CLIP || it == ResultIndex.PLANE }
    } else {
        invalidAlgoTypes.any { it == ResultIndex.PLANE }
    }
}
