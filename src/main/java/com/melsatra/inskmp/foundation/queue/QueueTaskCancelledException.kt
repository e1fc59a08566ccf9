/*
 * Thrown for a cancelled queued task; extending CancellationException makes coroutines treat it as
 * cancellation rather than failure.
 */
package com.melsatra.inskmp.foundation.queue

import java.util.concurrent.CancellationException

class QueueTaskCancelledException(
    val taskId: String,
    queueName: String,
    val reason: Throwable? = null,
) : CancellationException("Task[$taskId] is cancelled in Queue[$queueName].")
