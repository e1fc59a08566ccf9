package com.melsatra.inskmp.workkit.trace

/**
 * WorkTrace 快照：阶段级事件，带可选耗时、结果与业务维度附加字段
 */
data class WorkTraceEvent(
    val eventId: Long,
    val phase: WorkTracePhase,
    val timestampMs: Long,
    val durationMs: Long?,
    val result: String?,
    val error: String?,
    val paramsSummary: Map<String, Any?>
)
