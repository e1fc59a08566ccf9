/*
 * Records the timing of one operation; endTimeMs, isSuccess and extraData are mutable so they can
 * be set when the operation finishes.
 */
package com.melsatra.inskmp.editsdk.performance.model

/**
 * 操作记录（单条操作的观测记录）
 */
data class OperationRecord(
    val type: OperationType,
    val triggerSource: String,
    val startTimeMs: Long,
    var endTimeMs: Long = 0L,
    var isSuccess: Boolean = true,
    var extraData: Map<String, Any> = emptyMap()
) {
    /**
     * Stays 0 until endTimeMs is set above 0; for example, start 1000 and end 1250 give 250.
     */
    val durationMs: Long
        get() = if (endTimeMs > 0) endTimeMs - startTimeMs else 0L
}
