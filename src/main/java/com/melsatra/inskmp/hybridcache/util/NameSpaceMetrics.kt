/*
 * Mutable counters for one namespace's cache activity, from which hitRate derives the share of
 * lookups served by the strong, weak or disk tier.
 */
package com.melsatra.inskmp.hybridcache.util

/**
 * Hit/miss counters, read/write totals, size gauges, and timing for one namespace.
 */
data class NameSpaceMetrics(
    var strongHitCount: Long = 0,
    var weakHitCount: Long = 0,
    var diskHitCount: Long = 0,
    var missCount: Long = 0,

    var readCount: Long = 0,
    var writeCount: Long = 0,
    var evictCount: Long = 0,
    var clearCount: Long = 0,
    var capacityReachedCount: Long = 0,

    var totalReadTimeMs: Long = 0,
    var totalWriteTimeMs: Long = 0,
    var currentSizeBytes: Long = 0,
    var peakSizeBytes: Long = 0,
    var currentCount: Int = 0,
    var evictThenMissCount: Long = 0,
    var diskWriteFailCount: Long = 0
) {
    val hitRate: Double
        get() {
            // Only the three tier hits and missCount count as lookups; readCount is left out.
            val total = strongHitCount + weakHitCount + diskHitCount + missCount
            // With no lookups this returns 0.0 instead of NaN; for example, 3 hits and 1 miss give
            // 0.75.
            return if (total == 0L) 0.0
            else (strongHitCount + weakHitCount + diskHitCount).toDouble() / total
        }
}
