/*
 * Default values for QueueConfig: a serial queue with Int.MAX_VALUE capacity that suspends on
 * overflow and uses the NONE tracer.
 */
package com.melsatra.inskmp.foundation.queue

internal const val DEFAULT_QUEUE_NAME = "TaskQueue"

internal const val DEFAULT_QUEUE_CAPACITY = Int.MAX_VALUE

internal val DEFAULT_QUEUE_MODE: QueueMode = QueueMode.Serial

internal val DEFAULT_QUEUE_OVERFLOW_POLICY: QueueOverflowPolicy = QueueOverflowPolicy.SUSPEND

internal val DEFAULT_QUEUE_TRACER: QueueTracer = QueueTracer.NONE
