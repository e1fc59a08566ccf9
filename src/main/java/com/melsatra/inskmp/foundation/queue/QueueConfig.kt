package com.melsatra.inskmp.foundation.queue

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * 队列配置。
 *
 * @property name 队列名称。
 * @property mode 队列调度模式。
 * @property capacity 队列可接收的最大任务数。
 * @property overflowPolicy 队列满时的处理策略。
 * @property dispatcher 调度协程。
 * @property defaultTaskTimeoutMillis 默认任务超时时间；为 null 表示不限制。
 * @property tracer 可观测回调容器。
 * @property onUnhandledException 未被任务消费的异常回调。
 */
data class QueueConfig(
    val name: String = DEFAULT_QUEUE_NAME,
    val mode: QueueMode = DEFAULT_QUEUE_MODE,
    val capacity: Int = DEFAULT_QUEUE_CAPACITY,
    val overflowPolicy: QueueOverflowPolicy = DEFAULT_QUEUE_OVERFLOW_POLICY,
    val dispatcher: CoroutineDispatcher = Dispatchers.Default,
    val defaultTaskTimeoutMillis: Long? = null,
    val tracer: QueueTracer = DEFAULT_QUEUE_TRACER,
    val onUnhandledException: (taskId: String, throwable: Throwable) -> Unit = { _, _ -> }
) {
    // Runs on every construction, copy() included, so an invalid config throws
    // IllegalArgumentException before any executor is built.
    init {
        require(name.isNotBlank()) {
            "Queue name can not be blank."
        }
        // Capacity must be at least 1. The default Int.MAX_VALUE leaves it practically unbounded.
        require(capacity > 0) {
            "Queue capacity must be greater than 0."
        }
        // Null means no limit. Zero or negative values are rejected rather than treated as an
        // immediate timeout.
        require(defaultTaskTimeoutMillis == null || defaultTaskTimeoutMillis > 0L) {
            "defaultTaskTimeoutMillis must be greater than 0 when it is configured."
        }
    }
}
