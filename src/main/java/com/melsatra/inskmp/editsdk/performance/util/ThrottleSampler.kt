/*
 * Limits sampling to once per minIntervalMs, measured on a monotonic clock; after reset, the next
 * shouldSample call returns true.
 */
package com.melsatra.inskmp.editsdk.performance.util

import kotlin.time.DurationUnit
import kotlin.time.TimeSource
import kotlin.time.toDuration

/**
 * 采样节流器
 */
class ThrottleSampler(private val minIntervalMs: Long) {
    private var lastSampleMark: TimeSource.Monotonic.ValueTimeMark? = null

    /**
     * 尝试采样，首次采样或距离上次采样时间达到阈值则返回 true
     */
    fun shouldSample(): Boolean {
        val lastMark = lastSampleMark
        // With minIntervalMs 500, a call 300 ms after the last true result returns false and
        // leaves the mark unchanged, so rejected calls do not extend the wait.
        if (lastMark == null || lastMark.elapsedNow() >= minIntervalMs.toDuration(DurationUnit.MILLISECONDS)) {
            lastSampleMark = TimeSource.Monotonic.markNow()
            return true
        }
        return false
    }

    /**
     * 重置采样计时
     */
    fun reset() {
        lastSampleMark = null
    }
}
