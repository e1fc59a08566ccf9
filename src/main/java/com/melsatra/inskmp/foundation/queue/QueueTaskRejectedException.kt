/*
 * Thrown when a queue refuses to accept a task; the queue name appears only in the message.
 */
package com.melsatra.inskmp.foundation.queue

class QueueTaskRejectedException(
    val taskId: String,
    queueName: String,
) : IllegalStateException("Task[$taskId] is rejected by Queue[$queueName].")
