/*
 * Writes a developer trace of one brief memory analysis to the log as plain-text tables. `log`
 * prints a banner and the trace summary line, then five sections in a fixed order: config rules,
 * brief input files, asset pipeline, group decisions and duration-filter selection. Each section
 * prints its own header and closes with an END line that carries its row or group count. Column
 * layout is handled by `BriefDiagnosticsAlignedTable`. Cell text comes from
 * `BriefMemoryDiagnosticsDisplayFormat` and the log-time extensions. The object keeps no mutable
 * state, so each call depends only on the trace, tag and time zone passed in.
 */
package com.melsatra.inskmp.business.recall.analyser.brief.diagnostics

import com.melsatra.inskmp.business.recall.analyser.brief.diagnostics.BriefMemoryDiagnosticsDisplayFormat.formatAlgoStatusSummary
import com.melsatra.inskmp.business.recall.analyser.brief.diagnostics.BriefMemoryDiagnosticsDisplayFormat.formatDropReason
import com.melsatra.inskmp.business.recall.analyser.brief.diagnostics.BriefMemoryDiagnosticsDisplayFormat.formatDurationFilterDecision
import com.melsatra.inskmp.business.recall.analyser.brief.diagnostics.BriefMemoryDiagnosticsDisplayFormat.formatDurationFilterPhase
import com.melsatra.inskmp.business.recall.analyser.brief.diagnostics.BriefMemoryDiagnosticsDisplayFormat.formatDurationMs
import com.melsatra.inskmp.business.recall.analyser.brief.diagnostics.BriefMemoryDiagnosticsDisplayFormat.formatDurationMsForTable
import com.melsatra.inskmp.business.recall.analyser.brief.diagnostics.BriefMemoryDiagnosticsDisplayFormat.formatFileCategory
import com.melsatra.inskmp.business.recall.analyser.brief.diagnostics.BriefMemoryDiagnosticsDisplayFormat.formatMediaKindSummary
import com.melsatra.inskmp.business.recall.analyser.brief.diagnostics.BriefMemoryDiagnosticsDisplayFormat.formatNeedsIdleAnalysis
import com.melsatra.inskmp.business.recall.analyser.brief.diagnostics.BriefMemoryDiagnosticsDisplayFormat.formatOutcome
import com.melsatra.inskmp.business.recall.analyser.brief.diagnostics.BriefMemoryDiagnosticsDisplayFormat.formatProgressPercent
import com.melsatra.inskmp.business.recall.analyser.brief.diagnostics.BriefMemoryDiagnosticsDisplayFormat.formatSubMediaType
import com.melsatra.inskmp.business.recall.analyser.brief.diagnostics.BriefMemoryDiagnosticsDisplayFormat.formatYesNo
import com.melsatra.inskmp.business.recall.toLogTimeFromUtcWallClock
import com.melsatra.inskmp.business.recall.toLogTimeWithMillis
import com.melsatra.inskmp.business.recall.data.BriefDurationFilterTrace
import com.melsatra.inskmp.business.recall.data.BriefGroupTraceRow
import com.melsatra.inskmp.business.recall.data.BriefMemoryDeveloperTrace
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.datetime.TimeZone

/**
 * 简报回忆分析过程调试输出（终端文本表）。
 * 按区块 log：配置 → 入参 → 素材管线 → 分组决策 → 时长过滤选材；每区独立 [标签] 输出+END；组内主表+素材行并排。
 */
object BriefMemoryDiagnosticsTableLogger {
    /** 素材管线列名：与分析逻辑无关，仅展示。 */
    private val assetColumns = listOf(
        "文件名",
        "准入",
        "时间窗",
        "剔除原因",
        "组号",
        "拍摄时间",
        "有效时长",
        "选材",
        "算法状态",
    )

    /** 单元格最大显示宽度。 */
    private const val MAX_CELL_LEN = 56

    /** 延续行素材列标记（组内素材↓行）。 */
    private const val ASSET_CONTINUATION_MARK = "·"

    /**
     * `utcWallClockCreationTime` only changes the shooting-time column of the brief input section.
     * The asset pipeline and group sections always format times with `toLogTimeWithMillis` in
     * `timeZone`.
     */
    fun log(
        tag: String,
        trace: BriefMemoryDeveloperTrace,
        timeZone: TimeZone,
        utcWallClockCreationTime: Boolean = false,
    ) {
        LogUtil.i(tag, "======== 简报回忆分析[developer] BriefMemoryAnalyse ========")
        LogUtil.i(tag, trace.toSummaryLine())
        logConfigRules(tag, trace)
        logBriefInput(tag, trace, timeZone, utcWallClockCreationTime)
        logAssetPipeline(tag, trace, timeZone)
        logGroupDecisions(tag, trace, timeZone)
        // This section runs last and can print nothing at all when the trace has no duration
        // filters.
        logDurationFilterDecisions(tag, trace)
        LogUtil.i(tag, "======== 分析诊断结束 / end ========")
    }

    /**
     * Each rule becomes a two-column row. An empty note is shown as "-" so the note column never
     * holds a blank cell. The same `total` is used in both the header and the END line, so both
     * report 0 for an empty rule list.
     */
    private fun logConfigRules(tag: String, trace: BriefMemoryDeveloperTrace) {
        val rows = trace.configRules
        val total = rows.size
        LogUtil.i(tag, "--- 分析配置 (${total} 条) ---")
        val alignedRows = rows.map { row ->
            listOf(row.rule, row.note.ifEmpty { "-" })
        }
        BriefDiagnosticsAlignedTable.log(
            tag,
            listOf("配置规则", "备注"),
            alignedRows,
        )
        LogUtil.i(tag, "[配置 END] 已输出 ${total} 条")
    }

    /**
     * Writes one row per input file, in the order of `input.files`. The file path is clipped to
     * `MAX_CELL_LEN` (56) display columns so that long paths do not widen the table.
     */
    private fun logBriefInput(
        tag: String,
        trace: BriefMemoryDeveloperTrace,
        timeZone: TimeZone,
        utcWallClockCreationTime: Boolean,
    ) {
        val input = trace.briefInput
        val headers = listOf(
            "文件路径",
            "拍摄时间",
            "时长",
            "闲时分析",
            "子类型",
            "画幅",
            "归类",
        )
        val rows = input.files.map { file ->
            listOf(
                BriefDiagnosticsAlignedTable.clipDisplayWidth(file.filePath, MAX_CELL_LEN),
                if (utcWallClockCreationTime) {
                    // The flag picks which time extension renders `creationTimeMs`. Both use the
                    // same `timeZone`, and only this column is affected.
                    file.creationTimeMs.toLogTimeFromUtcWallClock(timeZone)
                } else {
                    file.creationTimeMs.toLogTimeWithMillis(timeZone)
                },
                formatDurationMs(file.durationMs),
                formatNeedsIdleAnalysis(file.needsIdleAnalysis),
                formatSubMediaType(file.subMediaType),
                formatFileCategory(file.fileCategory),
                formatMediaKindSummary(
                    file.subMediaType,
                    file.fileCategory,
                    file.fileSceneInfoType,
                ),
            )
        }
        // The header names the device serial and model from the input. The row count equals
        // `input.files.size`.
        LogUtil.i(tag, "--- 简报入参 SN=${input.deviceSn} 机型=${input.deviceModelName} (${rows.size} 行) ---")
        BriefDiagnosticsAlignedTable.log(tag, headers, rows)
        LogUtil.i(tag, "[简报 END] 已输出 ${rows.size} 行")
    }

    /**
     * Writes one row per asset in trace order, with cells in the same order as `assetColumns`. A
     * null group index prints as "-", and any other index is shown 1-based. The algorithm status
     * summary is clipped to 56 columns like the file name.
     */
    private fun logAssetPipeline(tag: String, trace: BriefMemoryDeveloperTrace, timeZone: TimeZone) {
        val rows = trace.assets.map { asset ->
            listOf(
                BriefDiagnosticsAlignedTable.clipDisplayWidth(asset.fileName, MAX_CELL_LEN),
                formatYesNo(asset.eligible),
                formatYesNo(asset.inWindow),
                formatDropReason(asset.dropReason),
                formatGroupNoForDisplay(asset.groupIndex),
                asset.creationTimeMs.toLogTimeWithMillis(timeZone),
                formatDurationMs(asset.effectiveDurationMs),
                formatDurationFilterDecision(asset.durationFilterDecision),
                BriefDiagnosticsAlignedTable.clipDisplayWidth(
                    formatAlgoStatusSummary(asset.algoFinishSummary),
                    MAX_CELL_LEN,
                ),
            )
        }
        LogUtil.i(tag, "--- 素材管线 (${rows.size} 行) ---")
        BriefDiagnosticsAlignedTable.log(tag, assetColumns, rows)
        LogUtil.i(tag, "[素材 END] 已输出 ${rows.size} 行")
    }

    private fun logGroupDecisions(tag: String, trace: BriefMemoryDeveloperTrace, timeZone: TimeZone) {
        // Sorting by `groupIndex` makes the printed numbers 1..n follow the index, whatever order
        // the trace lists the groups in.
        val groups = trace.groups.sortedBy { it.groupIndex }
        val decisionCount = groups.size
        val candidateCount = trace.candidateGroupCount
        LogUtil.i(tag, "--- 分组结论 (${decisionCount} 组, candidate=$candidateCount) ---")
        // This explanation line tells readers that "·" in the first column marks an asset
        // continuation row of the group above it.
        LogUtil.i(tag, "[分组说明] 序号=1..$decisionCount；每组含摘要+表头+素材↓行(·=续行)")

        val headers = listOf(
            "序号",
            "结果",
            "进度",
            "素材数",
            "有效时长",
            "组开始",
            "组结束",
            "DB命中",
            "素材列表",
        )
        // Only the last column, the asset list, gets RIGHT alignment. The list is later passed
        // only when asset rows are formatted, not for the header or main row.
        val lastIdx = headers.lastIndex
        val alignRight = headers.indices.map { idx ->
            if (idx == lastIdx) {
                BriefDiagnosticsAlignedTable.CellAlign.RIGHT
            } else {
                BriefDiagnosticsAlignedTable.CellAlign.LEFT
            }
        }

        // Each group is printed as its own block with its own column widths, so columns line up
        // within a group but not across groups.
        for (group in groups) {
            logOneGroupBlock(
                tag = tag,
                group = group,
                total = decisionCount,
                headers = headers,
                assetCol = lastIdx,
                assetColAligns = alignRight,
                timeZone = timeZone,
            )
        }

        // The warning is printed when the number of group rows in the trace differs from the
        // trace's own candidate group count. Output is not changed either way.
        if (decisionCount != candidateCount) {
            LogUtil.w(tag, "[分组 WARN] 决策行数($decisionCount)与候选组数($candidateCount)不一致")
        }
        LogUtil.i(tag, "[分组 END] 已输出 ${decisionCount} 组")
    }

    /** 选材算法调试：按组输出池布局、轮询步骤、素材结论。 */
    private fun logDurationFilterDecisions(tag: String, trace: BriefMemoryDeveloperTrace) {
        val filters = trace.durationFilters
        if (filters.isEmpty()) return
        LogUtil.i(tag, "--- 时长过滤选材 (${filters.size} 组) ---")
        // The legend text is fixed and is not built from the filter values. The actual cap and
        // long-tier threshold for each group are printed in that group's headline.
        LogUtil.i(
            tag,
            "[选材说明] 废片≤3s剔除 | 四抽屉(凌晨/上午/下午/晚上) | 短片≤5m先于长片>5m | 轮询抓取 | 高端60m/低端20m",
        )
        filters.forEach { filter ->
            logOneDurationFilterBlock(tag, filter)
        }
        LogUtil.i(tag, "[选材 END] 已输出 ${filters.size} 组")
    }

    private fun logOneDurationFilterBlock(tag: String, filter: BriefDurationFilterTrace) {
        // The trace index is 0-based, and the display number adds one, so index 0 prints as "组1".
        val groupNo = filter.groupIndex + 1
        val poolInput = formatDurationMsForTable(filter.inputTotalEffectiveMs)
        val poolOutput = formatDurationMsForTable(filter.outputTotalEffectiveMs)
        val capDur = formatDurationMsForTable(filter.maxCapMs)
        val longThr = formatDurationMsForTable(filter.longThresholdMs)
        // The headline puts the input pool (count/total effective duration) next to what was
        // stored, followed by the cap, the long-tier line and the slot layout.
        LogUtil.i(
            tag,
            "[选材 组$groupNo] ${formatDurationFilterPhase(filter.phase)}" +
                " | 入参${filter.inputAssetCount}条/$poolInput" +
                " → 落库${filter.outputAssetCount}条/$poolOutput" +
                " | 上限$capDur 长档线$longThr" +
                " | 槽${filter.slotIntervalLabel}×${filter.slotCount}池",
        )
        // The pool layout table is printed only when pools exist. Empty short or long tier lists
        // show "—" instead of a blank cell.
        if (filter.pools.isNotEmpty()) {
            LogUtil.i(tag, "  ┌─ 时间抽屉布局（短片池 | 长片池）")
            val poolHeaders = listOf("时间抽屉", "短片池(≤5min)", "长片池(>5min)")
            val poolRows = filter.pools.map { pool ->
                listOf(
                    pool.slotLabel,
                    pool.shortTierLabels.joinToString(" ").ifEmpty { "—" },
                    pool.longTierLabels.joinToString(" ").ifEmpty { "—" },
                )
            }
            // The "  │ " prefix indents the table inside the ┌─/└─ frame lines.
            BriefDiagnosticsAlignedTable.logIndented(tag, poolHeaders, poolRows, "  │ ")
            LogUtil.i(tag, "  └─ 池布局结束")
        }
        if (filter.selectionSteps.isNotEmpty()) {
            LogUtil.i(tag, "  ┌─ 轮询抓取步骤（短片池→长片池）")
            val stepHeaders = listOf("#", "池类型", "轮", "抽屉", "事件", "文件", "+时长", "累计")
            // File names in the step table are clipped to 28 columns rather than 56. A step whose
            // `addMs` is zero or negative shows "—" in the +duration column, while the running
            // total is always shown.
            val stepRows = filter.selectionSteps.map { step ->
                listOf(
                    step.stepOrder.toString(),
                    step.tier,
                    step.round.toString(),
                    when (step.poolIndex) {
                        // Pool indices 0–3 map to the four time drawers named in the legend. Any
                        // other index is printed as its raw number.
                        0 -> "凌晨"
                        1 -> "上午"
                        2 -> "下午"
                        3 -> "晚上"
                        else -> step.poolIndex.toString()
                    },
                    step.event,
                    BriefDiagnosticsAlignedTable.clipDisplayWidth(step.fileName, 28),
                    if (step.addMs > 0L) formatDurationMsForTable(step.addMs) else "—",
                    formatDurationMsForTable(step.totalAfterMs),
                )
            }
            BriefDiagnosticsAlignedTable.logIndented(tag, stepHeaders, stepRows, "  │ ")
            LogUtil.i(tag, "  └─ 步骤结束")
        } else if (filter.phase == "WITHIN_CAP") {
            LogUtil.i(tag, "  · 未超上限，跳过轮询（全部保留）")
        }
        // The asset decision table is always printed, even when `assetDecisions` is empty.
        LogUtil.i(tag, "  ┌─ 素材结论")
        val decisionHeaders = listOf("文件", "池", "档", "有效时长", "结论", "原因")
        val decisionRows = filter.assetDecisions.map { d ->
            listOf(
                BriefDiagnosticsAlignedTable.clipDisplayWidth(d.fileName, MAX_CELL_LEN),
                d.slotIndex.toString(),
                d.tier,
                formatDurationMsForTable(d.effectiveDurationMs),
                d.decision,
                d.reason,
            )
        }
        BriefDiagnosticsAlignedTable.logIndented(tag, decisionHeaders, decisionRows, "  │ ")
        LogUtil.i(tag, "  └─ 组$groupNo 选材结束")
        // The empty line separates one filter group block from the next.
        LogUtil.i(tag, "")
    }

    /**
     * Lays out one group as: a one-line summary, then the header, a separator, the main row, and
     * one row per asset.
     */
    private fun logOneGroupBlock(
        tag: String,
        group: BriefGroupTraceRow,
        total: Int,
        headers: List<String>,
        assetCol: Int,
        assetColAligns: List<BriefDiagnosticsAlignedTable.CellAlign>,
        timeZone: TimeZone,
    ) {
        val no = group.groupIndex + 1
        val mainRow = buildGroupMainRow(group, no, timeZone)
        val dataRows = group.assetFileNames
        // A group with no asset names still gets one placeholder row ("-", index 0, total 0), so
        // the block always ends with at least one asset row.
        val assetDataRows = if (dataRows.isEmpty()) {
            listOf(buildGroupAssetRow(assetCol, 0, 0, "-"))
        } else {
            dataRows.mapIndexed { i, name ->
                buildGroupAssetRow(assetCol, i, dataRows.size, name)
            }
        }
        LogUtil.i(tag, groupOneLineSummary(group, no, total, timeZone))
        // Widths are measured over the header, the main row and the asset rows together, so a long
        // file name widens only the last column of this group.
        val widths = BriefDiagnosticsAlignedTable.computeWidths(
            headers,
            listOf(mainRow) + assetDataRows,
            headers.size,
        )
        BriefDiagnosticsAlignedTable.logLine(
            tag,
            BriefDiagnosticsAlignedTable.formatRow(headers, widths, headers.size),
        )
        BriefDiagnosticsAlignedTable.logLine(
            tag,
            BriefDiagnosticsAlignedTable.formatSeparator(widths),
        )
        // The main row uses default alignment. Only the asset rows below are given
        // `assetColAligns`.
        BriefDiagnosticsAlignedTable.logLine(
            tag,
            BriefDiagnosticsAlignedTable.formatRow(mainRow, widths, headers.size),
        )
        assetDataRows.forEach { row ->
            BriefDiagnosticsAlignedTable.logLine(
                tag,
                BriefDiagnosticsAlignedTable.formatRow(
                    row,
                    widths,
                    headers.size,
                    assetColAligns,
                ),
            )
        }
    }

    /**
     * Builds a compact one-line view of a group. Only the first 10 characters of each formatted
     * start and end time are kept.
     */
    private fun groupOneLineSummary(
        group: BriefGroupTraceRow,
        no: Int,
        total: Int,
        timeZone: TimeZone,
    ): String = buildString {
        append("[分组 $no/$total] ")
        append(formatOutcome(group.outcome))
        append(' ')
        append(formatProgressPercent(group.progress))
        append(' ')
        append("${group.assetCount}素材 ")
        append(formatDurationMsForTable(group.totalEffectiveDurationMs))
        append(' ')
        append(group.groupStartMs.toLogTimeWithMillis(timeZone).take(10))
        append('~')
        append(group.groupEndMs.toLogTimeWithMillis(timeZone).take(10))
        // At most four input names are listed, followed by a count of the rest. For example, 6
        // names print four names and then ",…+2".
        if (group.assetFileNames.isNotEmpty()) {
            append(" | ")
            append(group.assetFileNames.take(4).joinToString(",") { clippedAssetName(it) })
            if (group.assetFileNames.size > 4) {
                append(",…+${group.assetFileNames.size - 4}")
            }
        }
        // Stored output names are shown only when their list differs from the input list in size
        // or content. A null output list adds nothing.
        group.outputAssetFileNames?.let { outputNames ->
            if (outputNames.size != group.assetFileNames.size || outputNames != group.assetFileNames) {
                append(" ⇒落库")
                // The "[" prefix is opened here, but the closing "]" is appended only after the
                // optional overflow count. For example, 5 names give "[a,b,c,d,…+1]".
                append(outputNames.take(4).joinToString(prefix = "[", separator = ",") { clippedAssetName(it) })
                if (outputNames.size > 4) {
                    append(",…+${outputNames.size - 4}")
                }
                append(']')
            }
        }
    }

    /** 组主行：末列「素材列表」为数量指示。 */
    private fun buildGroupMainRow(
        group: BriefGroupTraceRow,
        no: Int,
        timeZone: TimeZone,
    ): List<String> = listOf(
        no.toString(),
        formatOutcome(group.outcome),
        formatProgressPercent(group.progress),
        group.assetCount.toString(),
        formatDurationMsForTable(group.totalEffectiveDurationMs),
        group.groupStartMs.toLogTimeWithMillis(timeZone),
        group.groupEndMs.toLogTimeWithMillis(timeZone),
        formatYesNo(group.existingInDb),
        assetListHint(group.assetFileNames.size),
    )

    /** 组内素材↓行：仅素材列有内容，其余列空白。 */
    private fun buildGroupAssetRow(
        assetCol: Int,
        index: Int,
        total: Int,
        fileName: String,
    ): List<String> {
        // The row holds the "·" mark in column 0, then `assetCol - 1` empty cells, then the label
        // at `assetCol`. With `assetCol` 8 that is 1 + 7 + 1 = 9 cells, matching the nine headers.
        // `assetCol` must be at least 1, because `List` with a negative size throws.
        val label = formatAssetListCell(index, total, fileName)
        val emptyColsBefore = assetCol - 1
        return listOf(ASSET_CONTINUATION_MARK) +
            List(emptyColsBefore) { "" } +
            listOf(label)
    }

    /** 多行素材用序号前缀，如 `1/4 xxx.mp4`；单行只显示文件名。 */
    private fun formatAssetListCell(index: Int, total: Int, fileName: String): String {
        // A total of 0 or 1 (the placeholder or a single asset) returns just the clipped name,
        // with no prefix.
        val base = clippedAssetName(fileName)
        if (total <= 1) return base
        // The prefix is 1-based. For example, index 0 of 4 gives "1/4 ". The prefixed text is
        // clipped again so the whole cell stays within 56 columns.
        val prefix = "${index + 1}/$total "
        return BriefDiagnosticsAlignedTable.clipDisplayWidth(prefix + base, MAX_CELL_LEN)
    }

    /**
     * Returns "-" for an asset that has no group. Otherwise it returns the 1-based group number,
     * matching the numbering in the group section.
     */
    private fun formatGroupNoForDisplay(groupIndex: Int?): String =
        if (groupIndex == null) "-" else (groupIndex + 1).toString()

    /**
     * A count of zero or less shows "-". A positive count shows the number followed by "个↓",
     * pointing at the asset rows printed below the main row.
     */
    private fun assetListHint(count: Int): String = when {
        count <= 0 -> "-"
        count == 1 -> "1个↓"
        else -> "${count}个↓"
    }

    /**
     * Shared by the summary line and the asset list cells, so both clip names to the same
     * 56-column limit.
     */
    private fun clippedAssetName(fileName: String): String =
        BriefDiagnosticsAlignedTable.clipDisplayWidth(fileName, MAX_CELL_LEN)
}
