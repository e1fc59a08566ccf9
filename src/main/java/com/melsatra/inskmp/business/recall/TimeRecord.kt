package com.melsatra.inskmp.business.recall

/**
 * elapsedMs equals the sum of this record's deltaMs and all earlier deltas from the same recorder.
 */
data class TimeRecord(
    /** 该阶段的标识 */
    val stage: RecallPerfStage,
    /** 从 start() 到当前阶段的绝对耗时（ms） */
    val elapsedMs: Long,
    /** 与上一阶段的增量耗时（ms） */
    val deltaMs: Long,
)
