/*
 * Holds the counters, config rules, brief input, per-asset and per-group trace rows and the
 * elapsed time of a brief memory run. toSummaryLine turns only the counters and the time into one
 * labelled line.
 */
package com.melsatra.inskmp.business.recall.data

/**
 * durationFilteredCount and durationFilters default to 0 and an empty list, so callers that skip
 * duration filtering can leave them out.
 */
data class BriefMemoryDeveloperTrace(
    val inputAssetCount: Int,
    val eligibleAssetCount: Int,
    val inWindowAssetCount: Int,
    val openWindowDroppedAssetCount: Int,
    val candidateGroupCount: Int,
    val dedupedGroupCount: Int,
    val noopGroupCount: Int,
    val updateGroupCount: Int,
    val deletedGroupCount: Int,
    val lowVolumeFilteredCount: Int,
    val lowProgressFilteredCount: Int,
    val durationFilteredCount: Int = 0,
    val createActionCount: Int,
    val elapsedMs: Long,
    val configRules: List<BriefConfigTraceRow>,
    val briefInput: BriefBriefInputTrace,
    val assets: List<BriefAssetTraceRow>,
    val groups: List<BriefGroupTraceRow>,
    val durationFilters: List<BriefDurationFilterTrace> = emptyList()
) {
    /**
     * Counters print in a fixed order with Chinese labels. dedupedGroupCount and the row lists are
     * not printed, and elapsedMs gets an "ms" suffix.
     */
    fun toSummaryLine(): String =
        "汇总: 入参素材=$inputAssetCount 准入=$eligibleAssetCount 时间窗内=$inWindowAssetCount " +
            "开放窗剔除=$openWindowDroppedAssetCount 候选组=$candidateGroupCount " +
            "新建=$createActionCount 更新=$updateGroupCount 无变化=$noopGroupCount " +
            "已删跳过=$deletedGroupCount " +
            "拒绝素材量=$lowVolumeFilteredCount 拒绝进度=$lowProgressFilteredCount " +
            "拒绝时长过滤=$durationFilteredCount " +
            "耗时=${elapsedMs}ms"
}
