/*
 * Accumulates per-clip counters for the AR dashboard diff path and writes them to the log. A
 * caller opens a clip with begin, which clears every counter and stores the clip index, labels and
 * start time. Per-frame record calls then bump counters, and recordOutcome folds each REUSE or
 * REFRESH decision, together with the differ's changed-field list, into reuse, update and
 * per-field hit counts. flush derives rates and averages without clearing anything, so counts keep
 * growing across several flushes until begin or resetCounters runs.
 */
package com.melsatra.inskmp.business.dashBoard.ardashboard

import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.max

/**
 * 仪表盘 AR 字段 diff 量化日志。统计单个 Clip 内的总帧数、AR / 非 AR 帧数、复用与刷新次数、
 * differ / snapshot 耗时以及各字段触发刷新的次数，并在 [flush] 时输出到日志。
 *
 * 统计在 [begin] / [resetCounters] 时清零，同一实例可在多个 Clip 间反复复用。
 */
class DashboardARDiffStats {

    /**
     * Set by begin; flush subtracts it from its own nowMs argument, so both must come from the
     * same clock.
     */
    private var clipStartedAtMs: Long = 0L
    /**
     * Stays -1 until the first begin and only labels log lines.
     */
    private var clipIndex: Int = -1
    private var contextLabel: String = ""
    private var contextFlags: String = ""

    var totalFrames: Int = 0
        private set
    var arFrames: Int = 0
        private set
    var arUpdated: Int = 0
        private set
    var arSkippedReused: Int = 0
        private set
    var arSnapshotNilFallback: Int = 0
        private set
    var nonArFrames: Int = 0
        private set
    /**
     * Summed nanoseconds; flush divides differNs by arFrames and snapshotNs by arUpdated to get
     * microseconds per frame.
     */
    private var differNs: Long = 0L
    private var snapshotNs: Long = 0L

    /** 字段名 → 触发 refresh 的次数（在 [resetCounters] 中清零）。 */
    private val fieldHits = LinkedHashMap<String, Int>()

    /**
     * 进入下一个 Clip 前调用。标记 Clip 边界，并重置上一段统计。
     */
    fun begin(clipIndex: Int, contextLabel: String, contextFlags: String, nowMs: Long) {
        // Counters are cleared before the new context is stored, so no count from the previous
        // clip carries into this one.
        resetCounters()
        this.clipIndex = clipIndex
        this.contextLabel = contextLabel
        this.contextFlags = contextFlags
        this.clipStartedAtMs = nowMs
        LogUtil.i(
            TAG,
            "[ARDiff-begin] context=$contextLabel clipIndex=$clipIndex $contextFlags",
        )
    }

    fun recordTotalFrame() {
        totalFrames++
    }

    fun recordArFrame() {
        arFrames++
    }

    fun recordNonArFrame() {
        nonArFrames++
    }

    fun recordSnapshotNilFallback() {
        arSnapshotNilFallback++
    }

    /**
     * 在每次 REUSE / REFRESH 决策之后调用，
     * 用于归档最近一次 differ 结果命中的字段名并统计累计命中次数。
     */
    internal fun recordOutcome(
        decision: DashboardARDiffCoordinator.Decision,
        lastDiffFields: List<String>,
    ) {
        when (decision) {
            DashboardARDiffCoordinator.Decision.REUSE -> arSkippedReused++
            DashboardARDiffCoordinator.Decision.REFRESH,
            DashboardARDiffCoordinator.Decision.FORCE_REFRESH -> {
                // 首 60 次必打印，之后每 100 次抽样一次。
                if (arUpdated < 60 || arUpdated % 100 == 0) {
                    // arUpdated is read before the increment below, so the first trace logs
                    // updated#0 and the sampled traces fall at 100, 200 and so on.
                    LogUtil.i(
                        TAG,
                        "[ARDiff-trace] context=$contextLabel clipIdx=$clipIndex updated#$arUpdated fields=${lastDiffFields.joinToString(" | ")}",
                    )
                }
                for (field in lastDiffFields) {
                    // Entries look like "offsetX:1.0->2.0", so the key is the field name alone;
                    // markers without a colon, such as __firstFrame__, are counted whole.
                    val key = field.substringBefore(':')
                    fieldHits[key] = (fieldHits[key] ?: 0) + 1
                }
                // Both REFRESH and FORCE_REFRESH count as an update and feed fieldHits, while
                // REUSE only counts a skip.
                arUpdated++
            }
        }
    }

    fun recordDifferNanos(deltaNs: Long) {
        differNs += deltaNs
    }

    fun recordSnapshotNanos(deltaNs: Long) {
        snapshotNs += deltaNs
    }

    /**
     * 将累计统计输出到日志，不清零。[reason] 用于区分触发原因。
     */
    fun flush(reason: String, nowMs: Long) {
        // A clip with no recorded frames logs nothing at all.
        if (totalFrames == 0) return
        val elapsedMs = nowMs - clipStartedAtMs
        // max(1, …) avoids dividing by zero; for example, 30 reused out of 40 AR frames gives
        // 75.0, printed as "75.0%".
        val safeArFrames = max(1, arFrames)
        val skipRate = arSkippedReused.toDouble() / safeArFrames * 100
        // For example, 8,000,000 ns summed over 40 AR frames gives 200.0 µs per frame.
        val avgDifferUs = if (arFrames > 0) differNs.toDouble() / arFrames / 1_000.0 else 0.0
        // Snapshot time is averaged over arUpdated, not arFrames, and falls back to 0.0 when there
        // were no updates.
        val avgSnapshotUs = if (arUpdated > 0) snapshotNs.toDouble() / arUpdated / 1_000.0 else 0.0
        LogUtil.i(
            TAG,
            "[ARDiff] context=$contextLabel clipIndex=$clipIndex reason=$reason " +
                "$contextFlags totalFrames=$totalFrames arFrames=$arFrames " +
                "arUpdated=$arUpdated arSkippedReused=$arSkippedReused " +
                "arSnapshotNilFallback=$arSnapshotNilFallback nonArFrames=$nonArFrames " +
                "skipRate=${formatPercent(skipRate)} avgDifferUs=${formatNumber(avgDifferUs)} " +
                "avgSnapshotUs=${formatNumber(avgSnapshotUs)} elapsedMs=$elapsedMs",
        )
        if (fieldHits.isNotEmpty()) {
            // Percentages are taken against updates, and one update can hit several fields, so
            // they can add up to more than 100%; for example, offsetX hit in 30 of 40 updates
            // prints offsetX=30(75%).
            val denom = max(1, arUpdated)
            // Most-hit fields come first; ties keep the first-seen order because fieldHits is a
            // LinkedHashMap and the sort is stable.
            val fieldsSummary = fieldHits.entries
                .sortedByDescending { it.value }
                .joinToString(" ") { (k, v) ->
                    "$k=$v(${(v.toDouble() / denom * 100).toInt()}%)"
                }
            LogUtil.i(
                TAG,
                "[ARDiff-fields] context=$contextLabel clipIndex=$clipIndex $contextFlags $fieldsSummary",
            )
        }
    }

    fun resetCounters() {
        totalFrames = 0
        arFrames = 0
        arUpdated = 0
        arSkippedReused = 0
        arSnapshotNilFallback = 0
        nonArFrames = 0
        differNs = 0L
        snapshotNs = 0L
        fieldHits.clear()
    }

    /** 百分比截断保留两位小数，例如 62.345 → "62.34%"。 */
    private fun formatPercent(value: Double): String {
        // toLong truncates toward zero, so negative values are also cut toward zero rather than
        // floored.
        val percent = (value * 100.0).toLong() / 100.0
        return "$percent%"
    }

    /** 浮点数截断保留一位小数，例如 2.13 → "2.1"。 */
    private fun formatNumber(value: Double): String {
        // Uses the same truncation as formatPercent, but at one decimal place.
        val rounded = (value * 10.0).toLong() / 10.0
        return rounded.toString()
    }

    companion object {
        private const val TAG = "Dashboard"
    }
}
