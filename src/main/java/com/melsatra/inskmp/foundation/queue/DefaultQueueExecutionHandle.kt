/*
 * Read-only view of a QueueTaskRecord for tasks without a value. State and failure are read from
 * the record, and cancel and dequeue go to the queue by id. await waits for the record's
 * completion, then calls throwIfNeeded with the queue's configured name.
 */
package com.melsatra.inskmp.foundation.queue

internal class DefaultQueueExecutionHandle internal constructor(
    private val queue: QueueExecutor,
    private val record: QueueTaskRecord,
) : QueueExecutionHandle {
    override val id: String = record.id

    override fun state(): QueueTaskState = record.state

    override fun cancel(): Boolean = queue.cancel(id)

    override fun dequeue(): Boolean = queue.dequeue(id)

    override fun failureOrNull(): Throwable? = record.failure

    override suspend fun await() {
        record.completion.await()
        throwIfNeeded(record, queue.config.name)
    }
}
