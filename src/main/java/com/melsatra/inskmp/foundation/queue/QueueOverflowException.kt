/*
 * Exception for a full queue; its message names the queue, capacity and policy.
 */
package com.melsatra.inskmp.foundation.queue

class QueueOverflowException(
    queueName: String,
    capacity: Int,
    policy: QueueOverflowPolicy
) : IllegalStateException(
    "Queue[$queueName] is full. capacity=$capacity, overflowPolicy=$policy"
)
