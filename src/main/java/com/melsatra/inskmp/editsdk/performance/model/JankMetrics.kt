/*
 * Collects jank statistics for one EditScene session: snapshots and counters are filled from
 * outside, and the rates are derived on each read. jankRate divides snapshots by samples and
 * jankDurationRate divides jank time by video time, each 0 when its denominator is not positive; 3
 * snapshots over 60 samples give 0.05. resetForNextChunk reuses the instance, keeping scene and
 * videoDurationMs.
 */
package com.melsatra.inskmp.editsdk.performance.model

/**
 * 卡顿度量数据 — EditScene 对应
 */
data class JankMetrics(
    /** 使用的 EditScene */
    val scene: EditScene,
    /** 会话开始时间戳 */
    var sessionStartTimeMs: Long,
    /** 会话结束时间戳 */
    var sessionEndTimeMs: Long = 0,
    /** 卡顿快照列表 */
    val jankSnapshots: MutableList<JankSnapshot> = mutableListOf(),
    /** 总采样点数 */
    var totalSampleCount: Int = 0,
    /** 卡顿总时长（毫秒） */
    var totalJankDurationMs: Long = 0,
    /** 视频总时长（毫秒） */
    var videoDurationMs: Long = 0,
    /** 卡顿分布（five-level keys: excellent/good/fair/poor/bad） */
    val fluencyDistribution: MutableMap<String, Int> = mutableMapOf(
        "excellent" to 0, "good" to 0, "fair" to 0, "poor" to 0, "bad" to 0
    )
) {
    /**
     * 卡顿采样点数
     */
    val jankCount: Int
        get() = jankSnapshots.size

    /**
     * 卡顿率 = 卡顿采样点数 / 总采样点数
     */
    val jankRate: Float
        get() = if (totalSampleCount > 0) jankCount.toFloat() / totalSampleCount else 0f

    /**
     * 卡顿时长占比 = 卡顿总时长 / 视频总时长
     */
    val jankDurationRate: Float
        get() = if (videoDurationMs > 0) totalJankDurationMs.toFloat() / videoDurationMs else 0f

    /**
     * 重置为下一段录制（复用同一实例）。
     */
    fun resetForNextChunk(newStartTimeMs: Long) {
        jankSnapshots.clear()
        totalSampleCount = 0
        totalJankDurationMs = 0
        // Zeroes counts over a copied key list, so every key stays, added ones too.
        fluencyDistribution.keys.toList().forEach { fluencyDistribution[it] = 0 }
        this.sessionStartTimeMs = newStartTimeMs
        this.sessionEndTimeMs = 0
    }
}
