package com.melsatra.inskmp.editsdk.performance.model

/**
 * 启动阶段
 */
data class StartupPhase(
    val name: String,
    val startTimeMs: Long,
    var endTimeMs: Long = 0,
    var extraData: Map<String, Any> = emptyMap()
) {
    /** 阶段耗时（毫秒） */
    val durationMs: Long
        get() = if (endTimeMs > 0) endTimeMs - startTimeMs else 0
}
