/*
 * Lifecycle of a queued task: PENDING, then RUNNING, then one of five end states.
 */
package com.melsatra.inskmp.foundation.queue

enum class QueueTaskState {
    PENDING,
    RUNNING,
    COMPLETED,
    CANCELLED,
    FAILED,
    TIMED_OUT,
    REJECTED,
}
