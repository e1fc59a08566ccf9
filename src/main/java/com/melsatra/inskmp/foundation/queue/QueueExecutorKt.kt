/*
 * Turns a finished task record into its outcome. COMPLETED returns normally, and every other
 * terminal state throws. It prefers the failure stored on the record and otherwise builds a
 * queue-specific exception.
 */
package com.melsatra.inskmp.foundation.queue

internal fun throwIfNeeded(
    record: QueueTaskRecord,
    queueName: String
) {
    when (record.state) {
        QueueTaskState.COMPLETED -> Unit
        QueueTaskState.FAILED -> {
            throw record.failure ?: IllegalStateException("Task[${record.id}] failed without an error.")
        }

        QueueTaskState.TIMED_OUT -> {
            // If no timeout was stored, the exception reports 0 instead of failing on null.
            throw record.failure ?: QueueTaskTimeoutException(
                taskId = record.id,
                timeoutMillis = record.timeoutMillis ?: 0L,
                queueName = queueName
            )
        }

        QueueTaskState.CANCELLED -> {
            throw record.failure ?: QueueTaskCancelledException(
                taskId = record.id,
                queueName = queueName
            )
        }

        QueueTaskState.REJECTED -> {
            throw record.failure ?: QueueTaskRejectedException(
                taskId = record.id,
                queueName = queueName
            )
        }

        // PENDING and RUNNING are not outcomes, so calling this before the task ends is an error.
        QueueTaskState.PENDING -> {
            throw IllegalStateException("Task[${record.id}] is still pending.")
        }

        QueueTaskState.RUNNING -> {
            throw IllegalStateException("Task[${record.id}] is still running.")
        }
    }
}
