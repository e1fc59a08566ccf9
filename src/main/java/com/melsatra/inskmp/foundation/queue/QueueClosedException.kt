package com.melsatra.inskmp.foundation.queue

/**
 * An IllegalStateException whose message names the queue that is already closed.
 */
class QueueClosedException(queueName: String) : IllegalStateException(
    "Queue[$queueName] is already closed.",
)
