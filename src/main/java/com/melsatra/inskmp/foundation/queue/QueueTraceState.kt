/*
 * Events that a tracer receives: a task entered the queue, started running, or finished.
 */
package com.melsatra.inskmp.foundation.queue

sealed interface QueueTraceState {
    data class Pending(
        val priority: QueueTaskPriority,
        val timeoutMillis: Long?,
    ) : QueueTraceState

    data object Running : QueueTraceState

    /**
     * The failure is null unless a throwable was supplied, for example a success.
     */
    data class Finished(
        val reason: QueueTraceFinishReason,
        val failure: Throwable? = null,
    ) : QueueTraceState
}
