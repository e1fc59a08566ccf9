/*
 * Records one startup of an edit scene and collects its phases in a mutable list. totalDurationMs
 * stays 0 until totalEndTimeMs is positive; for example, start 1000 and end 1500 give 500.
 */
package com.melsatra.inskmp.editsdk.performance.model

/**
 * 单次启动的性能指标
 */
data class StartupMetrics(
    val scene: EditScene,
    val totalStartTimeMs: Long,
    var totalEndTimeMs: Long = 0,
    val phases: MutableList<StartupPhase> = mutableListOf(),
    var isSuccess: Boolean = false,
    var errorCode: Int = 0,
    var isTimeout: Boolean = false
) {
    /** 总耗时（毫秒） */
    val totalDurationMs: Long
        get() = if (totalEndTimeMs > 0) totalEndTimeMs - totalStartTimeMs else 0

    companion object {
        /** 启动超时阈值（毫秒） */
        const val STARTUP_TIMEOUT_MS = 10000L
    }
}
