/*
 * Times named intervals on a monotonic clock. Calling start on a key that is already running
 * restarts it, and stop removes the key, so each start gives one reading.
 */
package com.melsatra.inskmp.editsdk.performance.util

import kotlin.time.TimeSource

/**
 * 耗时统计工具类
 */
class TimeTracker {
    private val marks = mutableMapOf<String, TimeSource.Monotonic.ValueTimeMark>()

    /**
     * 开始计时
     */
    fun start(key: String) {
        marks[key] = TimeSource.Monotonic.markNow()
    }

    /**
     * 停止计时，返回耗时（毫秒）
     */
    fun stop(key: String): Long {
        // A key that is unknown or already stopped gives 0, and results are truncated to whole
        // milliseconds.
        val mark = marks.remove(key) ?: return 0
        return mark.elapsedNow().inWholeMilliseconds
    }

    /**
     * 重置所有计时
     */
    fun reset() {
        marks.clear()
    }
}
