/*
 * Public entry point of the queue: every method forwards to one QueueScheduler built from the
 * config, so submission, cancellation, state queries, snapshots, idle waiting and closing all act
 * on the same scheduler state. The secondary constructors only set a few QueueConfig fields and
 * leave the rest at their defaults.
 */
package com.melsatra.inskmp.foundation.queue

/**
 * Queue 框架的主执行器。
 *
 * 它负责把“任务入队、等待执行、状态维护、取消、快照查询”等能力收口到同一入口。
 *
 * @param config 队列级配置。
 */
open class QueueExecutor(
    val config: QueueConfig = QueueConfig()
) {
    private val scheduler = QueueScheduler(config)

    constructor(
        name: String
    ) : this(
        QueueConfig(
            name = name
        )
    )

    constructor(
        name: String,
        mode: QueueMode
    ) : this(
        QueueConfig(
            name = name,
            mode = mode
        )
    )

    constructor(
        name: String,
        mode: QueueMode,
        capacity: Int,
        overflowPolicy: QueueOverflowPolicy
    ) : this(
        QueueConfig(
            name = name,
            mode = mode,
            capacity = capacity,
            overflowPolicy = overflowPolicy
        )
    )

    /**
     * Submits at DEFAULT priority; when no id is given, the scheduler supplies a new one at each
     * call.
     */
    suspend fun enqueue(
        taskId: String = scheduler.nextTaskId(),
        block: suspend () -> Unit
    ): QueueExecutionHandle {
        return enqueue(
            taskId = taskId,
            priority = QueueTaskPriority.DEFAULT,
            block = block
        )
    }

    /**
     * Under the SUSPEND overflow policy, enqueue may wait here for room. No per-task timeout is
     * passed, so timeoutMillis is null.
     */
    suspend fun enqueue(
        taskId: String = scheduler.nextTaskId(),
        priority: QueueTaskPriority,
        block: suspend () -> Unit
    ): QueueExecutionHandle {
        // 这里只负责提交任务，真正的执行仍然由 scheduler 完成。
        val record = scheduler.submit(
            taskId = taskId,
            priority = priority,
            timeoutMillis = null,
            block = block
        )
        // Each call returns a new handle that wraps the record created by the scheduler.
        return DefaultQueueExecutionHandle(
            queue = this,
            record = record
        )
    }

    fun cancel(taskId: String): Boolean {
        return scheduler.cancel(taskId)
    }

    fun dequeue(taskId: String): Boolean {
        return scheduler.dequeue(taskId)
    }

    fun getTaskState(taskId: String): QueueTaskState? {
        return scheduler.getTaskState(taskId)
    }

    fun snapshot(): QueueSnapshot {
        return scheduler.snapshot()
    }

    /**
     * 等待当前 Queue 队列之下的所有事务执行完毕
     *
     * including：
     * 1. 正在执行的事务
     * 2. 等待执行的事务
     */
    suspend fun awaitIdle() {
        scheduler.awaitIdle()
    }

    fun close() {
        scheduler.close()
    }
}
