/*
 * Gives the reason a traced task finished; it mirrors the end states of QueueTaskState.
 */
package com.melsatra.inskmp.foundation.queue

enum class QueueTraceFinishReason {
    COMPLETED,
    CANCELLED,
    TIMED_OUT,
    REJECTED,
    FAILED,
}
