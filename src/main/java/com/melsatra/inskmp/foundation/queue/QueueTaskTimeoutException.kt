/*
 * Thrown when a task exceeds its timeout; it keeps the task id and limit, and the queue name
 * appears only in the message.
 */
package com.melsatra.inskmp.foundation.queue

class QueueTaskTimeoutException(
    val taskId: String,
    val timeoutMillis: Long,
    queueName: String,
) : IllegalStateException("Task[$taskId] timed out after $timeoutMillis ms in Queue[$queueName].")
