/*
 * Typed view of a QueueTaskRecord. State and failure come from the record, the value comes from
 * resultBox, and cancel and dequeue are routed to the TaskQueue by id.
 */
package com.melsatra.inskmp.foundation.queue

import kotlinx.coroutines.CompletableDeferred

internal class DefaultQueueTaskHandle<T> internal constructor(
    private val queue: TaskQueue,
    private val record: QueueTaskRecord,
    private val result: CompletableDeferred<T>,
    private val resultBox: ResultBox<T>,
) : QueueTaskHandle<T> {
    override val id: String = record.id

    override fun state(): QueueTaskState = record.state

    override fun cancel(): Boolean = queue.cancel(id)

    override fun dequeue(): Boolean = queue.dequeue(id)

    override fun resultOrNull(): T? = resultBox.getOrNull()

    override fun failureOrNull(): Throwable? = record.failure

    /**
     * Returns once the scheduler has recorded the final state, so state() read afterwards is
     * terminal.
     */
    override suspend fun await(): T {
        // Even if result completes first, await still suspends until the record's own completion.
        record.completion.await()
        return result.await()
    }
}
