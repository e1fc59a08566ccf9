/*
 * Splits task states into live ones, PENDING and RUNNING, and terminal ones, which covers every
 * other state.
 */
package com.melsatra.inskmp.foundation.queue

fun QueueTaskState.isTerminal(): Boolean {
    return when (this) {
        QueueTaskState.PENDING,
        QueueTaskState.RUNNING -> false

        QueueTaskState.COMPLETED,
        QueueTaskState.FAILED,
        QueueTaskState.CANCELLED,
        QueueTaskState.TIMED_OUT,
        QueueTaskState.REJECTED -> true
    }
}
