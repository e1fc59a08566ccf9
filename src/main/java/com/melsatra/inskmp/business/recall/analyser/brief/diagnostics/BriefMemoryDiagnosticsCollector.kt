/*
 * Records, only when enabled, how each asset and group moves through the brief memory pipeline,
 * and packs that record into a BriefMemoryDeveloperTrace. The config rules and the input files are
 * snapshotted at construction. onExpanded then creates one row per asset key, and the later stage
 * hooks only update rows that already exist, so onExpanded has to run first or those hooks skip
 * the assets. Group decisions and duration filter traces collect in lists, and build merges
 * everything with the counts the caller passes in. When disabled, each hook returns at once and
 * build returns null.
 */
package com.melsatra.inskmp.business.recall.analyser.brief.diagnostics

import com.melsatra.inskmp.business.recall.analyser.brief.BriefMemoryAnalyseConfig
import com.melsatra.inskmp.business.recall.analyser.brief.asset.BriefAsset
import com.melsatra.inskmp.business.recall.analyser.brief.asset.effectiveDurationMsForRecall
import com.melsatra.inskmp.business.recall.analyser.brief.group.BriefMemoryGroup
import com.melsatra.inskmp.business.recall.data.BriefAssetTraceRow
import com.melsatra.inskmp.business.recall.data.BriefBriefFileTraceRow
import com.melsatra.inskmp.business.recall.data.BriefBriefInputTrace
import com.melsatra.inskmp.business.recall.data.BriefDurationFilterTrace
import com.melsatra.inskmp.business.recall.data.BriefGroupTraceRow
import com.melsatra.inskmp.business.recall.data.BriefMemoryDeveloperTrace
import com.melsatra.inskmp.business.recall.data.ExistingBriefGroupState
import com.melsatra.inskmp.business.recall.data.MemoryGroupKey
import com.melsatra.inskmp.editsdk.ambientedit.model.EditFileInfoListKmp
import com.melsatra.inskmp.editsdk.ambientedit.model.ResultIndex

/**
 * Collects per-stage diagnostics of the brief memory pipeline when enabled.
 */
internal class BriefMemoryDiagnosticsCollector(
    private val enabled: Boolean,
    brief: EditFileInfoListKmp,
    config: BriefMemoryAnalyseConfig,
    analyseNowMs: Long,
    utcWallClockCreationTime: Boolean,
) {
    /**
     * Captured once with the analyse time and clock mode, so the trace shows the rules in force
     * for this run; it is null when disabled.
     */
    private val configRules = if (enabled) {
        BriefMemoryAnalyseConfigTrace.snapshot(config, analyseNowMs, utcWallClockCreationTime)
    } else null
    private val briefInput = if (enabled) brief.toBriefInputTrace() else null

    /**
     * Keyed by assetKey and kept in insertion order, so build emits asset rows in expansion order;
     * a repeated key replaces the earlier builder.
     */
    private val assetRows = LinkedHashMap<String, AssetRowBuilder>()
    private val groupRows = mutableListOf<BriefGroupTraceRow>()
    private val durationFilterTraces = mutableListOf<BriefDurationFilterTrace>()

    fun onExpanded(assets: List<BriefAsset>) {
        if (!enabled) return
        for (asset in assets) {
            assetRows[asset.assetKey] = AssetRowBuilder(asset)
        }
    }

    fun onEligibility(eligible: List<BriefAsset>, all: List<BriefAsset>) {
        if (!enabled) return
        // A set gives fast membership checks; assets in all that are missing from eligible are
        // marked as dropped.
        val eligibleKeys = eligible.map { it.assetKey }.toSet()
        for (asset in all) {
            // Assets that onExpanded never saw have no row and are ignored.
            val row = assetRows[asset.assetKey] ?: continue
            if (asset.assetKey in eligibleKeys) {
                row.eligible = true
            } else {
                row.eligible = false
                // For example, an asset with needsIdleAnalysis false gets NO_IDLE_ANALYSIS; any
                // other rejected asset gets NOT_ELIGIBLE.
                row.dropReason = if (!asset.needsIdleAnalysis) "NO_IDLE_ANALYSIS" else "NOT_ELIGIBLE"
            }
        }
    }

    fun onTimeWindow(
        inWindow: List<BriefAsset>,
        eligible: List<BriefAsset>,
    ) {
        if (!enabled) return
        val inWindowKeys = inWindow.map { it.assetKey }.toSet()
        // Only eligible assets are checked, so a rejected asset keeps its earlier drop reason and
        // its default inWindow of true.
        for (asset in eligible) {
            val row = assetRows[asset.assetKey] ?: continue
            if (asset.assetKey in inWindowKeys) {
                row.inWindow = true
            } else {
                row.inWindow = false
                // Replaces any earlier reason, so the row shows the last stage that dropped the
                // asset.
                row.dropReason = "OPEN_WINDOW"
            }
        }
    }

    fun onGrouped(groups: List<BriefMemoryGroup>) {
        if (!enabled) return
        // The group index is the position in the list passed here; if an asset appears in two
        // groups, the later index wins.
        groups.forEachIndexed { index, group ->
            for (asset in group.assets) {
                assetRows[asset.assetKey]?.groupIndex = index
            }
        }
    }

    fun recordDurationFilter(
        groupIndex: Int,
        trace: BriefDurationFilterTrace,
    ) {
        if (!enabled) return
        // Stamping groupIndex into the copy lets build order the traces by group.
        durationFilterTraces += trace.copy(groupIndex = groupIndex)
        for (row in trace.assetDecisions) {
            // Decisions are matched by fileName rather than assetKey, so only the first row with
            // that name, in expansion order, receives the decision.
            assetRows.values.firstOrNull { it.fileName == row.fileName }?.durationFilterDecision =
                row.decision
        }
    }

    fun recordGroupDecision(
        groupIndex: Int,
        group: BriefMemoryGroup,
        key: MemoryGroupKey,
        progress: Float,
        titleKey: String,
        outcome: String,
        existing: ExistingBriefGroupState?,
        outputAssetFileNames: List<String>? = null,
    ) {
        if (!enabled) return
        // The effective duration is summed per asset; existingInDb is true whenever an existing
        // state is supplied.
        groupRows += BriefGroupTraceRow(
            groupIndex = groupIndex,
            cameraSN = group.cameraSN,
            groupStartMs = group.groupStartMs,
            groupEndMs = group.groupEndMs,
            assetCount = group.assets.size,
            totalEffectiveDurationMs = group.assets.sumOf { it.effectiveDurationMsForRecall() },
            progress = progress,
            titleKey = titleKey,
            outcome = outcome,
            assetFileNames = group.assets.map { it.fileName },
            existingInDb = existing != null,
            outputAssetFileNames = outputAssetFileNames,
        )
    }

    fun build(
        inputAssetCount: Int,
        eligibleAssetCount: Int,
        inWindowAssetCount: Int,
        openWindowDroppedAssetCount: Int,
        candidateGroupCount: Int,
        dedupedGroupCount: Int,
        noopGroupCount: Int,
        updateGroupCount: Int,
        deletedGroupCount: Int,
        lowVolumeFilteredCount: Int,
        lowProgressFilteredCount: Int,
        durationFilteredCount: Int = 0,
        createActionCount: Int,
        elapsedMs: Long,
    ): BriefMemoryDeveloperTrace? {
        // The rules and input snapshots are set whenever enabled is true, so the elvis returns
        // below only act as fallbacks.
        if (!enabled) return null
        val rules = configRules ?: return null
        val input = briefInput ?: return null
        // Groups and duration filters are sorted by groupIndex; sortedBy is stable, so entries
        // with the same index keep the order in which they were recorded.
        return BriefMemoryDeveloperTrace(
            inputAssetCount = inputAssetCount,
            eligibleAssetCount = eligibleAssetCount,
            inWindowAssetCount = inWindowAssetCount,
            openWindowDroppedAssetCount = openWindowDroppedAssetCount,
            candidateGroupCount = candidateGroupCount,
            dedupedGroupCount = dedupedGroupCount,
            noopGroupCount = noopGroupCount,
            updateGroupCount = updateGroupCount,
            deletedGroupCount = deletedGroupCount,
            lowVolumeFilteredCount = lowVolumeFilteredCount,
            lowProgressFilteredCount = lowProgressFilteredCount,
            durationFilteredCount = durationFilteredCount,
            createActionCount = createActionCount,
            elapsedMs = elapsedMs,
            configRules = rules,
            briefInput = input,
            assets = assetRows.values.map { it.toRow() },
            groups = groupRows.sortedBy { it.groupIndex },
            durationFilters = durationFilterTraces.sortedBy { it.groupIndex },
        )
    }

    /**
     * Copies the asset's fields when it is expanded; the flags start true and dropReason starts
     * empty, so an asset that no stage rejects reads as kept.
     */
    private class AssetRowBuilder(asset: BriefAsset) {
        val assetKey = asset.assetKey
        val fileName = asset.fileName
        val creationTimeMs = asset.creationTimeMs
        val durationMs = asset.durationMs
        val effectiveDurationMs = asset.effectiveDurationMsForRecall()
        val subMediaType = asset.subMediaType
        val fileCategory = asset.fileCategory
        val needsIdleAnalysis = asset.needsIdleAnalysis
        /**
         * The summary is built once at expansion, so later changes to the asset's algo infos do
         * not reach the trace.
         */
        val algoFinishSummary = summarizeAlgoFinish(asset)
        var eligible = true
        var inWindow = true
        var dropReason = ""
        var groupIndex: Int? = null
        var durationFilterDecision: String? = null

        fun toRow(): BriefAssetTraceRow = BriefAssetTraceRow(
            assetKey = assetKey,
            fileName = fileName,
            creationTimeMs = creationTimeMs,
            durationMs = durationMs,
            effectiveDurationMs = effectiveDurationMs,
            subMediaType = subMediaType,
            fileCategory = fileCategory,
            needsIdleAnalysis = needsIdleAnalysis,
            algoFinishSummary = algoFinishSummary,
            eligible = eligible,
            inWindow = inWindow,
            dropReason = dropReason,
            groupIndex = groupIndex,
            durationFilterDecision = durationFilterDecision,
        )
    }

    companion object {
        fun summarizeAlgoFinish(asset: BriefAsset): String {
            // Linked collections keep algorithm types in first-seen order and drop repeated status
            // names for each type.
            val parts = linkedMapOf<ResultIndex, LinkedHashSet<String>>()
            for (algoInfo in asset.algoInfos) {
                for (result in algoInfo.analysisResults) {
                    // Results with an unspecified algorithm type are left out of the summary.
                    if (result.algoType == ResultIndex.UNSPECIFIED) continue
                    parts.getOrPut(result.algoType) { linkedSetOf() }.add(result.finishStatus.name)
                }
            }
            // The dash is returned when no result has a specified type, including when the asset
            // has no algo infos at all.
            if (parts.isEmpty()) return "-"
            // For example, statuses S1 and S1 then S2 for type A, plus S1 for type B, yield
            // A=S1|S2,B=S1.
            return parts.entries.joinToString(",") { (algo, statuses) ->
                "${algo.name}=${statuses.joinToString("|")}"
            }
        }

        /**
         * Flattens each file into a row: algoEntryCount is the number of algo entries, and
         * segmentPathCount sums the segment paths across all of them.
         */
        fun EditFileInfoListKmp.toBriefInputTrace(): BriefBriefInputTrace {
            return BriefBriefInputTrace(
                deviceSn = deviceSn,
                deviceModelName = deviceModelName,
                files = files.map { f ->
                    BriefBriefFileTraceRow(
                        filePath = f.filePath,
                        creationTimeMs = f.fileMeta.creationTimeMs,
                        durationMs = f.fileMeta.durationMs,
                        subMediaType = f.fileMeta.subMediaType,
                        fileCategory = f.fileMeta.fileCategory,
                        fileSceneInfoType = f.fileMeta.fileSceneInfoType,
                        needsIdleAnalysis = f.needsIdleAnalysis,
                        algoEntryCount = f.algoInfos.size,
                        segmentPathCount = f.algoInfos.sumOf { it.segmentFilePaths.size },
                    )
                },
            )
        }
    }
}
