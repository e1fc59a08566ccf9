/*
 * Holds counters from one memory grouping run: works received and in window, candidate and
 * deduplicated groups, filtered groups, output payloads, and elapsed milliseconds.
 */
package com.melsatra.inskmp.business.recall.data

/**
 * Optional drop, change and filter counters default to zero when omitted.
 */
data class MemoryDiagnostics(
    val inputWorkCount: Int,
    val inWindowWorkCount: Int,
    val openWindowDroppedWorkCount: Int = 0,
    val candidateGroupCount: Int,
    val dedupedGroupCount: Int,
    val noopGroupCount: Int = 0,
    val updateGroupCount: Int = 0,
    val deletedGroupCount: Int = 0,
    val lowEmitRuleFilteredCount: Int = 0,
    val lowProgressFilteredCount: Int = 0,
    val outputPayloadCount: Int,
    val elapsedMs: Long,
)
