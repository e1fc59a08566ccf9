/*
 * Trims a memory group's assets so their summed effective duration fits a cap. Assets at or under
 * the junk threshold are dropped first. If the rest already fit, all of them are kept in creation
 * order. Otherwise a DayDrawerLayout splits them into short and long pools for each drawer, and a
 * round-robin fills the cap from the short pools before the long ones. The selected set built by
 * those passes decides the phase tag, and a lone eligible asset is kept even when it is over the
 * cap. With collectTrace set, every return path also builds a trace of pools, selection steps and
 * per-asset decisions.
 */
package com.melsatra.inskmp.business.recall.analyser.brief.pipeline

import com.melsatra.inskmp.business.recall.analyser.brief.asset.BriefAsset
import com.melsatra.inskmp.business.recall.analyser.brief.asset.effectiveDurationMsForRecall
import com.melsatra.inskmp.business.recall.analyser.brief.group.BriefMemoryGroup
import com.melsatra.inskmp.business.recall.data.BriefDurationFilterAssetDecisionTraceRow
import com.melsatra.inskmp.business.recall.data.BriefDurationFilterPoolTraceRow
import com.melsatra.inskmp.business.recall.data.BriefDurationFilterStepTraceRow
import com.melsatra.inskmp.business.recall.data.BriefDurationFilterTrace

/**
 * 按天抽屉 + 长短片池 + 轮询补满时长上限。
 */
class DayDrawerRoundRobinDurationFilter(
    private val filterConfig: BriefGroupDurationFilterConfig = BriefGroupDurationFilterConfig(),
) : BriefGroupDurationFilterPolicy {

    override fun filter(
        group: BriefMemoryGroup,
        context: BriefGroupDurationFilterContext,
        collectTrace: Boolean,
    ): BriefGroupDurationFilterResult {
        val maxCap = filterConfig.resolveMaxCap()
        val shortMax = filterConfig.shortClipMaxMs
        val junkMax = filterConfig.junkMaxEffectiveDurationMs
        val assets = group.assets
        // An empty group is returned as is, with zero counts.
        if (assets.isEmpty()) {
            return emptyResult(group, collectTrace, maxCap, shortMax, assets, PHASE_EMPTY)
        }

        // The junk test is inclusive: with junkMax 3000, a clip of exactly 3000 ms is junk.
        val junkAssets = assets.filter { it.effectiveDurationMsForRecall() <= junkMax }
        val junkKeys = junkAssets.map { it.assetKey }.toSet()
        // Eligibility is decided by key, so any asset sharing an assetKey with a junk asset is
        // excluded too.
        val eligible = assets.filter { it.assetKey !in junkKeys }
        if (eligible.isEmpty()) {
            return rejectResult(group, collectTrace, maxCap, shortMax, junkMax, context, assets, junkKeys, PHASE_ALL_JUNK)
        }

        val totalBefore = eligible.sumOf { it.effectiveDurationMsForRecall() }
        // The cap test is inclusive. With a cap of 60000, eligible clips of 20000 and 30000 (total
        // 50000) are all kept and no layout selection runs.
        if (totalBefore <= maxCap) {
            return withinCapResult(group, collectTrace, maxCap, shortMax, junkMax, context, assets, junkKeys, eligible)
        }

        val drawerLayout = DayDrawerLayout(context.timeZone, filterConfig)
        val layout = drawerLayout.buildLayout(eligible, shortMax)

        // State shared by the nested functions below. The linked sets keep insertion order, and
        // steps stays null when no trace is collected.
        var totalAfter = 0L
        val selected = linkedSetOf<BriefAsset>()
        val skipped = linkedSetOf<BriefAsset>()
        var stepN = 0
        val steps = if (collectTrace) ArrayList<BriefDurationFilterStepTraceRow>() else null

        fun trace(
            phaseName: String,
            round: Int,
            drawer: Int,
            tag: String,
            file: String,
            dur: Long,
            used: Long,
        ) {
            // Step numbers advance only while tracing, so they count recorded rows.
            if (!collectTrace) return
            stepN++
            steps?.add(
                BriefDurationFilterStepTraceRow(stepN, phaseName, round, drawer, tag, file, dur, used),
            )
        }

        // Each round visits every drawer once and takes that drawer's first pool entry that is
        // neither selected nor skipped. The entry is selected if it fits the remaining cap,
        // otherwise it is skipped for the rest of the filter. Every round either consumes at least
        // one pool entry or breaks, so the loop ends once the pools are exhausted or the cap is
        // reached.
        fun roundRobin(pools: Array<out List<BriefAsset>>, phaseName: String) {
            // The long pass returns at once when the short pass has already filled the cap
            // exactly.
            if (totalAfter >= maxCap) return
            var round = 0
            while (totalAfter < maxCap) {
                round++
                var anySelected = false
                var anySkipped = false
                repeat(filterConfig.drawerCount) { drawer ->
                    val pick = pools[drawer].firstOrNull { it !in selected && it !in skipped } ?: return@repeat
                    val dur = pick.effectiveDurationMsForRecall()
                    // Landing exactly on the cap is allowed. With a cap of 60000 and 50000 used, a
                    // 15000 ms head is skipped; in the next round a 8000 ms clip from the same
                    // drawer is selected, giving 58000.
                    if (totalAfter + dur <= maxCap) {
                        selected.add(pick)
                        totalAfter += dur
                        anySelected = true
                        trace(phaseName, round, drawer, EVENT_SELECTED, pick.fileName, dur, totalAfter)
                    } else {
                        skipped.add(pick)
                        anySkipped = true
                        trace(phaseName, round, drawer, EVENT_SKIP_OVER_CAP, pick.fileName, dur, totalAfter)
                    }
                }
                // A round that neither selects nor skips anything ends the phase. A round that only
                // skipped goes on, so a smaller clip waiting deeper in a pool is still tried.
                if (!anySelected && !anySkipped) break
            }
        }

        // Short pools go first, so short clips claim the budget before long ones. The long pass
        // continues from the same totalAfter, selected set and skipped set.
        roundRobin(layout.shortPools, TIER_SHORT)
        roundRobin(layout.longPools, TIER_LONG)

        val phaseTag: String
        // Selected assets are reordered by creation time, not by pick order.
        val keptAssets = when {
            selected.isNotEmpty() -> {
                phaseTag = PHASE_FILTERED
                selected.sortedBy { it.creationTimeMs }
            }
            // Here the single eligible asset alone exceeds maxCap, since its total was over the
            // cap and it was never selected. It is kept anyway, so afterDuration can exceed
            // maxCap.
            eligible.size == 1 -> {
                phaseTag = PHASE_SINGLE
                listOf(eligible.first())
            }
            else -> {
                phaseTag = PHASE_REJECT_EMPTY
                emptyList()
            }
        }

        val outputGroup = group.copyAssetsOnly(keptAssets)
        val keptKeys = keptAssets.map { it.assetKey }.toSet()
        // The output duration is recomputed from the kept list. This covers the single-asset case,
        // where totalAfter stays 0.
        val afterDuration = keptAssets.sumOf { it.effectiveDurationMsForRecall() }
        val trace = if (collectTrace) {
            buildTrace(
                phase = phaseTag,
                inputAssets = assets,
                junkKeys = junkKeys,
                keptKeys = keptKeys,
                maxCap = maxCap,
                shortMax = shortMax,
                junkMax = junkMax,
                beforeDuration = assets.sumOf { it.effectiveDurationMsForRecall() },
                afterDuration = afterDuration,
                layout = layout,
                steps = steps.orEmpty(),
                drawerEngine = drawerLayout,
            )
        } else {
            null
        }
        return BriefGroupDurationFilterResult(
            group = outputGroup,
            inputAssetCount = assets.size,
            keptAssetCount = keptAssets.size,
            trace = trace,
        )
    }

    /**
     * Turns one filter outcome into trace rows. There is one pool row per drawer index, and one
     * decision row per input asset in input order.
     */
    private fun buildTrace(
        phase: String,
        inputAssets: List<BriefAsset>,
        junkKeys: Set<String>,
        keptKeys: Set<String>,
        maxCap: Long,
        shortMax: Long,
        junkMax: Long,
        beforeDuration: Long,
        afterDuration: Long,
        layout: DayDrawerLayout.Layout,
        steps: List<BriefDurationFilterStepTraceRow>,
        drawerEngine: DayDrawerLayout,
    ): BriefDurationFilterTrace {
        // Pools are read by index from 0 up to the layout engine's drawer count.
        val pools = (0 until drawerEngine.drawerCount).map { d ->
            BriefDurationFilterPoolTraceRow(
                slotIndex = d,
                slotLabel = drawerEngine.drawerLabel(d),
                shortTierLabels = layout.shortPools[d].map { formatPoolAsset(it) },
                longTierLabels = layout.longPools[d].map { formatPoolAsset(it) },
            )
        }
        val assetDecisions = inputAssets.map { asset ->
            val dur = asset.effectiveDurationMsForRecall()
            val decision = when {
                // The junk check comes first, so an asset whose key is junk is reported as junk
                // even if another asset with that key was kept.
                asset.assetKey in junkKeys -> DECISION_JUNK
                asset.assetKey in keptKeys -> DECISION_KEPT
                else -> DECISION_DROPPED
            }
            BriefDurationFilterAssetDecisionTraceRow(
                fileName = asset.fileName,
                effectiveDurationMs = dur,
                slotIndex = drawerEngine.drawerIndex(asset.creationTimeMs),
                tier = if (dur <= shortMax) "短片池" else "长片池",
                decision = decision,
                reason = when (decision) {
                    DECISION_JUNK -> REASON_JUNK
                    DECISION_DROPPED -> REASON_NOT_SELECTED
                    DECISION_KEPT -> REASON_SELECTED
                    else -> "-"
                },
            )
        }
        return BriefDurationFilterTrace(
            groupIndex = -1,
            phase = phase,
            inputAssetCount = inputAssets.size,
            outputAssetCount = keptKeys.size,
            inputTotalEffectiveMs = beforeDuration,
            outputTotalEffectiveMs = afterDuration,
            maxCapMs = maxCap,
            longThresholdMs = shortMax,
            slotIntervalLabel = drawerEngine.layoutLabel,
            slotCount = drawerEngine.drawerCount,
            pools = pools,
            selectionSteps = steps,
            assetDecisions = assetDecisions,
        )
    }

    /**
     * Keeps every eligible asset sorted by creation time. The drawer layout is built only to fill
     * the trace, and there are no selection steps.
     */
    private fun withinCapResult(
        group: BriefMemoryGroup,
        collectTrace: Boolean,
        maxCap: Long,
        shortMax: Long,
        junkMax: Long,
        context: BriefGroupDurationFilterContext,
        inputAssets: List<BriefAsset>,
        junkKeys: Set<String>,
        eligible: List<BriefAsset>,
    ): BriefGroupDurationFilterResult {
        val kept = eligible.sortedBy { it.creationTimeMs }
        val drawerLayout = DayDrawerLayout(context.timeZone, filterConfig)
        val trace = if (collectTrace) {
            buildTrace(
                phase = PHASE_WITHIN_CAP,
                inputAssets = inputAssets,
                junkKeys = junkKeys,
                keptKeys = kept.map { it.assetKey }.toSet(),
                maxCap = maxCap,
                shortMax = shortMax,
                junkMax = junkMax,
                beforeDuration = inputAssets.sumOf { it.effectiveDurationMsForRecall() },
                afterDuration = kept.sumOf { it.effectiveDurationMsForRecall() },
                layout = drawerLayout.buildLayout(eligible, shortMax),
                steps = emptyList(),
                drawerEngine = drawerLayout,
            )
        } else {
            null
        }
        return BriefGroupDurationFilterResult(
            group = group.copyAssetsOnly(kept),
            inputAssetCount = inputAssets.size,
            keptAssetCount = kept.size,
            trace = trace,
        )
    }

    /**
     * Keeps no assets. The layout is built from an empty list, so the trace carries drawer rows
     * with empty pools but still lists each input asset's decision.
     */
    private fun rejectResult(
        group: BriefMemoryGroup,
        collectTrace: Boolean,
        maxCap: Long,
        shortMax: Long,
        junkMax: Long,
        context: BriefGroupDurationFilterContext,
        inputAssets: List<BriefAsset>,
        junkKeys: Set<String>,
        phase: String,
    ): BriefGroupDurationFilterResult {
        val drawerLayout = DayDrawerLayout(context.timeZone, filterConfig)
        val trace = if (collectTrace) {
            buildTrace(
                phase = phase,
                inputAssets = inputAssets,
                junkKeys = junkKeys,
                keptKeys = emptySet(),
                maxCap = maxCap,
                shortMax = shortMax,
                junkMax = junkMax,
                beforeDuration = inputAssets.sumOf { it.effectiveDurationMsForRecall() },
                afterDuration = 0L,
                layout = drawerLayout.buildLayout(emptyList(), shortMax),
                steps = emptyList(),
                drawerEngine = drawerLayout,
            )
        } else {
            null
        }
        return BriefGroupDurationFilterResult(
            group = group.copyAssetsOnly(emptyList()),
            inputAssetCount = inputAssets.size,
            keptAssetCount = 0,
            trace = trace,
        )
    }

    /**
     * Unlike the other paths, this builds no DayDrawerLayout. The trace takes its slot label and
     * count straight from the config and carries no pool or decision rows.
     */
    private fun emptyResult(
        group: BriefMemoryGroup,
        collectTrace: Boolean,
        maxCap: Long,
        shortMax: Long,
        inputAssets: List<BriefAsset>,
        phase: String,
    ): BriefGroupDurationFilterResult {
        return BriefGroupDurationFilterResult(
            group = group,
            inputAssetCount = inputAssets.size,
            keptAssetCount = 0,
            trace = if (collectTrace) {
                BriefDurationFilterTrace(
                    groupIndex = -1,
                    phase = phase,
                    inputAssetCount = 0,
                    outputAssetCount = 0,
                    inputTotalEffectiveMs = 0L,
                    outputTotalEffectiveMs = 0L,
                    maxCapMs = maxCap,
                    longThresholdMs = shortMax,
                    slotIntervalLabel = filterConfig.drawerLayoutLabel,
                    slotCount = filterConfig.drawerCount,
                    pools = emptyList(),
                    selectionSteps = emptyList(),
                    assetDecisions = emptyList(),
                )
            } else {
                null
            },
        )
    }

    private fun formatPoolAsset(asset: BriefAsset): String {
        // Integer division truncates: 125400 ms becomes 125 s, shown as "name(2m5s)", and 59999 ms
        // shows as "name(59s)".
        val sec = asset.effectiveDurationMsForRecall() / 1000
        val label = if (sec >= 60) {
            "${asset.fileName}(${sec / 60}m${sec % 60}s)"
        } else {
            "${asset.fileName}(${sec}s)"
        }
        return label
    }

    /**
     * The phase tags name which return path produced a result. The remaining constants are labels
     * written into trace rows.
     */
    private companion object {
        const val PHASE_ALL_JUNK = "ALL_JUNK"
        const val PHASE_EMPTY = "EMPTY"
        const val PHASE_WITHIN_CAP = "WITHIN_CAP"
        const val PHASE_FILTERED = "FILTERED"
        const val PHASE_SINGLE = "SINGLE"
        const val PHASE_REJECT_EMPTY = "REJECT_EMPTY"

        const val TIER_LONG = "长片池"
        const val TIER_SHORT = "短片池"

        const val EVENT_SELECTED = "选中✓"
        const val EVENT_SKIP_OVER_CAP = "超限跳过"

        const val DECISION_JUNK = "废片✗"
        const val DECISION_KEPT = "保留✓"
        const val DECISION_DROPPED = "剔除✗"

        const val REASON_JUNK = "有效时长≤3s"
        const val REASON_NOT_SELECTED = "未选中或超限跳过"
        const val REASON_SELECTED = "轮询选中"
    }
}
