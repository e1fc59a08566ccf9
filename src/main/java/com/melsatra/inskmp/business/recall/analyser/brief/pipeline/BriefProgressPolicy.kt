/*
 * Computes a group's analysis progress as the average of per-asset ratios, weighted by each
 * asset's effective duration. For each asset, the finished APEI, CLIP and PLANE results found in
 * its algoInfos are collapsed into a WorkAnalyseStatus. resolveRatio then maps that status to 0,
 * 0.5 or 1, depending on whether the asset counts as a panorama.
 */
package com.melsatra.inskmp.business.recall.analyser.brief.pipeline

import com.melsatra.inskmp.business.recall.analyser.brief.asset.BriefAsset
import com.melsatra.inskmp.business.recall.analyser.brief.asset.BriefMediaKindRules
import com.melsatra.inskmp.business.recall.analyser.brief.asset.effectiveDurationMsForRecall
import com.melsatra.inskmp.business.recall.data.WorkAnalyseStatus
import com.melsatra.inskmp.editsdk.ambientedit.model.AlgoAnalyzeSubFileInfoKmp
import com.melsatra.inskmp.editsdk.ambientedit.model.AnalyzeInfoKmp
import com.melsatra.inskmp.editsdk.ambientedit.model.ResultIndex

/**
 * 算法进度策略。
 *
 * - 全景：APEI + CLIP 均完成计 0.5，PLANE 也完成计 1
 * - 非全景：PLANE 完成计 1
 */
fun interface BriefProgressPolicy {

    /** 计算分组成员素材按有效时长加权的平均算法进度（0~1）。 */
    fun groupProgress(assets: List<BriefAsset>): Float

    companion object {
        val default = BriefProgressPolicy { assets ->
            if (assets.isEmpty()) return@BriefProgressPolicy 0f
            var totalDuration = 0.0
            var weighted = 0.0
            for (asset in assets) {
                val dur = asset.effectiveDurationMsForRecall().toDouble()
                // Assets with zero or negative effective duration are skipped entirely and add
                // neither weight nor progress.
                if (dur <= 0.0) continue
                totalDuration += dur
                val status = resolveAnalyseStatus(asset.algoInfos)
                // A null status means none of APEI, CLIP or PLANE has finished; it counts as zero
                // progress, but the asset's duration still enters the total.
                val ratio = if (status == null) {
                    0f
                } else {
                    val isPano = BriefMediaKindRules.isPanoramaForProgress(
                        subMediaType = asset.subMediaType,
                        fileCategory = asset.fileCategory,
                    )
                    resolveRatio(status, isPano)
                }
                // Example: a 10_000 ms panorama with APEI and CLIP done (0.5) and a 30_000 ms
                // non-panorama with PLANE done (1) give (5_000 + 30_000) / 40_000 = 0.875.
                weighted += dur * ratio
            }
            // This branch is reached when every asset was skipped for non-positive duration, and
            // it avoids a division by zero.
            if (totalDuration <= 0.0) {
                0f
            } else {
                (weighted / totalDuration).toFloat().coerceIn(0f, 1f)
            }
        }

        private fun resolveAnalyseStatus(
            algoInfos: List<AlgoAnalyzeSubFileInfoKmp>,
        ): WorkAnalyseStatus? {
            if (algoInfos.isEmpty()) return null
            var apei = false
            var clip = false
            var plane = false
            for (algoInfo in algoInfos) {
                for (analyze: AnalyzeInfoKmp in algoInfo.analysisResults) {
                    if (!analyze.isFinish) continue
                    when (analyze.algoType) {
                        ResultIndex.APEI -> apei = true
                        ResultIndex.CLIP -> clip = true
                        ResultIndex.PLANE -> plane = true
                        else -> Unit
                    }
                }
            }
            if (!apei && !clip && !plane) return null
            return WorkAnalyseStatus(
                apeiFinished = apei,
                clipFinished = clip,
                planeFinished = plane,
            )
        }

        /**
         * For a panorama, PLANE only counts once APEI and CLIP have both finished, so PLANE alone
         * on a panorama still gives 0.
         */
        internal fun resolveRatio(status: WorkAnalyseStatus, isPano: Boolean): Float {
            return if (isPano) {
                if (status.apeiFinished && status.clipFinished) {
                    if (status.planeFinished) 1f else 0.5f
                } else {
                    0f
                }
            } else {
                if (status.planeFinished) 1f else 0f
            }
        }
    }
}
