/*
 * Turns a brief file list into memory actions by passing its media through a fixed pipeline:
 * expansion to assets, an eligibility filter, a time window, grouping, and then a decision for
 * each group. Each stage reports to a diagnostics collector, whose optional developer trace sets
 * both the final log format and the trace in the result. Each group is first checked against the
 * stored memory groups by its key. Only groups with no dedup action go on to the volume and
 * progress gate and the duration filter, and then become a Create action. Rejected groups add no
 * action but are still recorded for diagnostics.
 */
package com.melsatra.inskmp.business.recall.analyser.brief

import com.melsatra.inskmp.business.recall.analyser.IMemoryAnalyser
import com.melsatra.inskmp.business.recall.analyser.MemoryTitleKeyProvider
import com.melsatra.inskmp.business.recall.analyser.brief.asset.BriefAsset
import com.melsatra.inskmp.business.recall.analyser.brief.asset.BriefAssetExpander
import com.melsatra.inskmp.business.recall.analyser.brief.asset.effectiveDurationMsForRecall
import com.melsatra.inskmp.business.recall.analyser.brief.diagnostics.BriefMemoryDiagnosticsCollector
import com.melsatra.inskmp.business.recall.analyser.brief.diagnostics.BriefMemoryDiagnosticsTableLogger
import com.melsatra.inskmp.business.recall.analyser.brief.pipeline.BriefDedupPolicy
import com.melsatra.inskmp.business.recall.analyser.brief.pipeline.BriefGroupDurationFilterContext
import com.melsatra.inskmp.business.recall.data.BriefMemoryAction
import com.melsatra.inskmp.business.recall.data.BriefMemoryAnalyseResult
import com.melsatra.inskmp.business.recall.data.MemoryGroupKey
import com.melsatra.inskmp.business.recall.data.toExistingBriefGroupStates
import com.melsatra.inskmp.business.recall.toLogTime
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * 基于 [EditFileInfoListKmp] 入口，内部展开到 [BriefAsset]。
 */
public class BriefMemoryAnalyser public constructor() : IMemoryAnalyser {
    /**
     * Outcome labels given to the collector for each group decision, one for each exit from the
     * per-group loop.
     */
    public companion object {
        private const val TAG: String = "[Memory][BriefMemoryAnalyser]"

        private const val OUTCOME_CREATE: String = "CREATE"
        private const val OUTCOME_UPDATE: String = "UPDATE"
        private const val OUTCOME_NOOP: String = "NOOP"
        private const val OUTCOME_SKIP_DELETED: String = "SKIP_DELETED"
        private const val OUTCOME_REJECT_LOW_VOLUME: String = "REJECT_LOW_VOLUME"
        private const val OUTCOME_REJECT_LOW_PROGRESS: String = "REJECT_LOW_PROGRESS"
        private const val OUTCOME_REJECT_DURATION_FILTER: String = "REJECT_DURATION_FILTER"
    }

    /**
     * Builds the action list group by group, in grouping order, and counts each outcome so the
     * collector and the final log can report them. The result also carries the brief's device
     * model name and the developer trace, which may be null.
     */
    override suspend fun analyse(request: BriefMemoryAnalyseRequest): BriefMemoryAnalyseResult {
        // Taken from the system clock rather than config.clock, so elapsedMs measures real run
        // time whatever "now" the config supplies.
        val analyseStartMs = BriefAnalyseClock.system.nowMs()

        val config = request.config
        // Tells whether the brief's creation times are UTC wall-clock values; both the expander
        // and the diagnostics need it to read those times correctly.
        val briefUtcCalendar = BriefCreationTimePolicy.isUtcWallClockCreationTime(request.brief)
        //内部执行逻辑全部按 timeZone 来
        val timeZone = config.timeZone
        // The configured analysis time, used here for logging and diagnostics; the time window
        // reads config.clock itself.
        val nowMs = config.clock.nowMs()
        val devDiag = config.developerDiagnosticsEnabled

        // Looked up by MemoryGroupKey for each group below; a key with no entry means no stored
        // group. It is loaded before the device check, so it is queried even when the model is
        // unsupported.
        val existingGroups = INSKMPEditSDKMgr.dependency.getIAutoMemoryRepository().queryAll().toExistingBriefGroupStates()
        // An unsupported model ends the analysis at once with no actions and no trace, and no
        // pipeline stage runs.
        if (!config.deviceModel.isSupported(request.brief.deviceModelName)) {
            LogUtil.i(
                TAG,
                "analyse skip: unsupported device model=${request.brief.deviceModelName.trim()}",
            )
            return BriefMemoryAnalyseResult(
                emptyList(),
                request.brief.deviceModelName,
                null,
            )
        }

        val collector = BriefMemoryDiagnosticsCollector(
            enabled = devDiag,
            brief = request.brief,
            config = config,
            analyseNowMs = nowMs,
            utcWallClockCreationTime = briefUtcCalendar,
        )

        val expandedAssets = BriefAssetExpander.expand(request.brief, timeZone, briefUtcCalendar)
        collector.onExpanded(expandedAssets)

        LogUtil.i(
            TAG,
            "analyse start: assets=${expandedAssets.size} existing=${existingGroups.size} now=${nowMs.toLogTime(timeZone)} tz=${timeZone.id} window=${config.recentWindowDays} devDiag=$devDiag",
        )

        val eligibleAssets = expandedAssets.filter { config.eligibility.isEligible(it) }
        collector.onEligibility(eligibleAssets, expandedAssets)

        // Gives the in-window assets plus a count dropped by the open window; only inWindow goes
        // on to grouping.
        val windowFilteredAssets = config.timeWindow.apply(eligibleAssets, config.clock, config)
        collector.onTimeWindow(
            windowFilteredAssets.inWindow,
            eligibleAssets,
        )

        val groups = config.grouping.group(windowFilteredAssets.inWindow, config)
        collector.onGrouped(groups)

        val actions = mutableListOf<BriefMemoryAction>()
        var createCount = 0
        var updateCount = 0
        var noopCount = 0
        var skipDeletedCount = 0
        var rejectLowVolumeCount = 0
        var rejectLowProgressCount = 0
        var rejectDurationFilterCount = 0
        // groupIndex is the position in the grouping result and identifies the group in every
        // collector call.
        groups.forEachIndexed { groupIndex, group ->
            val key = MemoryGroupKey(
                group.cameraSN,
                group.groupStartMs.toString(),
                group.groupEndMs.toString(),
            )
            // Computed over the unfiltered group and used for both the dedup snapshot and the
            // new-group gate.
            val progress = config.progress.groupProgress(group.assets)
            val titleKey = MemoryTitleKeyProvider.getTitleKey(
                group.assetStartMs,
                group.assetEndMs,
                group.groupStartMs,
                group.groupEndMs,
            )
            val snapshot = BriefDedupPolicy.toSnapshot(
                group,
                progress,
                titleKey,
            )
            val existing = existingGroups[key]
            // A non-null result settles the group as Noop, Update or SkipDeleted, and nothing
            // further is done with it; null sends the group down the new-group path.
            val dedupAction = config.deduplication.decide(
                key,
                group,
                snapshot,
                existing,
            )
            if (dedupAction != null) {
                val outcome =
                    when (dedupAction) {
                        is BriefMemoryAction.Noop -> {
                            noopCount++
                            OUTCOME_NOOP
                        }
                        is BriefMemoryAction.Update -> {
                            updateCount++
                            OUTCOME_UPDATE
                        }
                        is BriefMemoryAction.SkipDeleted -> {
                            skipDeletedCount++
                            OUTCOME_SKIP_DELETED
                        }
                        else -> "UNKNOWN"
                    }
                collector.recordGroupDecision(
                    groupIndex = groupIndex,
                    group = group,
                    key = key,
                    progress = progress,
                    titleKey = titleKey,
                    outcome = outcome,
                    existing = existing,
                )
                actions += dedupAction
                return@forEachIndexed
            }

            // 不满足新建条件时，按数量规则 / 进度区分拒绝原因
            val totalDurationMs = group.assets.sumOf { it.effectiveDurationMsForRecall() }
            // When the gate fails, the volume rule is checked again only to pick the reason. A
            // group that fails both volume and progress is counted as low volume, and low progress
            // is used only when volume passes.
            if (!config.newGroupEmit.shouldEmitNewGroup(group.assets.size, totalDurationMs, progress)) {
                val rejectOutcome =
                    if (!config.newGroupEmit.meetsVolumeRule(group.assets.size, totalDurationMs)) {
                        rejectLowVolumeCount++
                        OUTCOME_REJECT_LOW_VOLUME
                    } else {
                        rejectLowProgressCount++
                        OUTCOME_REJECT_LOW_PROGRESS
                    }
                collector.recordGroupDecision(
                    groupIndex = groupIndex,
                    group = group,
                    key = key,
                    progress = progress,
                    titleKey = titleKey,
                    outcome = rejectOutcome,
                    existing = existing,
                )
                return@forEachIndexed
            }
            // Asset durations are filtered with the analysis time zone. A trace comes back only
            // when one is produced, and it is recorded under the same groupIndex.
            val durationFilterResult = config.durationFilter.filter(
                group,
                BriefGroupDurationFilterContext(timeZone),
                devDiag,
            )
            durationFilterResult.trace?.let { trace ->
                collector.recordDurationFilter(
                    groupIndex,
                    trace,
                )
            }
            // A group whose assets are all removed by the duration filter is rejected, even though
            // it passed the volume and progress gate.
            if (durationFilterResult.group.assets.isEmpty()) {
                rejectDurationFilterCount++
                collector.recordGroupDecision(
                    groupIndex = groupIndex,
                    group = group,
                    key = key,
                    progress = progress,
                    titleKey = titleKey,
                    outcome = OUTCOME_REJECT_DURATION_FILTER,
                    existing = existing,
                )
                return@forEachIndexed
            }
            // Progress is recomputed on the kept assets so that the Create snapshot describes what
            // is actually emitted. titleKey still comes from the unfiltered group's time bounds.
            val filteredProgress = config.progress.groupProgress(durationFilterResult.group.assets)
            val filteredSnapshot =
                BriefDedupPolicy.toSnapshot(
                    durationFilterResult.group,
                    filteredProgress,
                    titleKey,
                )
            val droppedAssetCount = durationFilterResult.droppedAssetCount
            // Logged only when the filter dropped something, with the kept and input counts and
            // the remaining effective duration.
            if (droppedAssetCount > 0) {
                val outputTotalMs = durationFilterResult.group.assets.sumOf { it.effectiveDurationMsForRecall() }
                LogUtil.i(
                    TAG,
                    "duration filter: key=$key kept=${durationFilterResult.keptAssetCount}/${durationFilterResult.inputAssetCount} outputTotalMs=$outputTotalMs",
                )
            }
            createCount++
            collector.recordGroupDecision(
                groupIndex = groupIndex,
                group = group,
                key = key,
                progress = progress,
                titleKey = titleKey,
                outcome = OUTCOME_CREATE,
                existing = existing,
                outputAssetFileNames = durationFilterResult.group.assets.map { it.fileName },
            )
            actions += BriefMemoryAction.Create(key, filteredSnapshot)
        }

        // Clamped so that a system clock stepping backwards cannot report a negative duration.
        val elapsedMs = (BriefAnalyseClock.system.nowMs() - analyseStartMs).coerceAtLeast(0L)
        // The sixth argument is the count of groups matched by dedup: noop, update and
        // skip-deleted together.
        val developerTrace = collector.build(
            expandedAssets.size,
            eligibleAssets.size,
            windowFilteredAssets.inWindow.size,
            windowFilteredAssets.openWindowDroppedCount,
            groups.size,
            noopCount + updateCount + skipDeletedCount,
            noopCount,
            updateCount,
            skipDeletedCount,
            rejectLowVolumeCount,
            rejectLowProgressCount,
            rejectDurationFilterCount,
            createCount,
            elapsedMs,
        )
        // With a trace, a summary line and the full diagnostics table are logged; without one,
        // only the counts are.
        if (developerTrace != null) {
            LogUtil.i(
                TAG,
                "analyse done: ${developerTrace.toSummaryLine()}",
            )
            BriefMemoryDiagnosticsTableLogger.log(
                tag = TAG,
                trace = developerTrace,
                timeZone = timeZone,
                utcWallClockCreationTime = briefUtcCalendar,
            )
        } else {
            LogUtil.i(
                TAG,
                "analyse done: create=$createCount update=$updateCount noop=$noopCount deleted=$skipDeletedCount elapsedMs=$elapsedMs",
            )
        }
        return BriefMemoryAnalyseResult(
            actions,
            request.brief.deviceModelName,
            developerTrace,
        )
    }
}
