/*
 * Accumulates statistics for one OperationType from each OperationRecord passed to record, keeping
 * count, duration total, extremes, per-source tallies and the 20 newest records. avgDurationMs is
 * total over count, 0 before any record.
 */
package com.melsatra.inskmp.editsdk.performance.model

/**
 * 操作聚合统计
 */
data class OperationAggregation(
    val type: OperationType,
    var count: Int = 0,
    var totalDurationMs: Long = 0,
    var maxDurationMs: Long = 0,
    var minDurationMs: Long = Long.MAX_VALUE,
    val triggerSourceCounts: MutableMap<String, Int> = mutableMapOf(),
    /** 最近 20 次操作记录 */
    val recentRecords: MutableList<OperationRecord> = mutableListOf()
) {
    /**
     * 平均时长
     */
    val avgDurationMs: Float
        get() = if (count > 0) totalDurationMs.toFloat() / count else 0f

    /**
     * 记录一次操作
     */
    fun record(op: OperationRecord) {
        count++
        totalDurationMs += op.durationMs
        if (op.durationMs > maxDurationMs) maxDurationMs = op.durationMs
        // Starting at Long.MAX_VALUE lets the first record set the minimum.
        if (op.durationMs < minDurationMs) minDurationMs = op.durationMs
        if (op.triggerSource.isNotEmpty()) {
            triggerSourceCounts[op.triggerSource] = (triggerSourceCounts[op.triggerSource] ?: 0) + 1
        }
        // 保留最近 20 次操作记录
        if (recentRecords.size >= 20) {
            // Evicts the oldest first, so the 21st record removes the 1st.
            recentRecords.removeAt(0)
        }
        recentRecords.add(op)
    }
}
