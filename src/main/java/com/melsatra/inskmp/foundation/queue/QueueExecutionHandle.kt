package com.melsatra.inskmp.foundation.queue

/**
 * Enqueue 返回句柄。
 */
interface QueueExecutionHandle {

    val id: String

    /**
     * Reads the current state. It may change right after the read, because tasks run on the
     * dispatcher.
     */
    fun state(): QueueTaskState

    /**
     * 取消任务。
     * - PENDING：通知调度层中断等待，并把任务标记为 CANCELLED。
     * - RUNNING：取消执行协程本身；业务块会在取消点停下，因此无法保证完成任意 suspend 操作后再返回。
     * - 终态：返回 false，不覆盖原终态。
     */
    fun cancel(): Boolean

    /**
     * 标记任务为取消。
     * - PENDING：通知调度层中断等待，并移除队列入口；
     * - RUNNING：仅在任务转为 `CANCELLED` 后由运行时协程统一释放执行槽；
     * - 已终态：返回 false。
     */
    fun dequeue(): Boolean

    suspend fun await()

    fun failureOrNull(): Throwable?
}
