/*
 * Caller's view of one enqueued task: await or poll its result, failure or state, or cancel or
 * dequeue it.
 */
package com.melsatra.inskmp.foundation.queue

interface QueueTaskHandle<T> {
    val id: String

    suspend fun await(): T

    fun resultOrNull(): T?

    fun failureOrNull(): Throwable?

    fun state(): QueueTaskState

    fun cancel(): Boolean

    fun dequeue(): Boolean
}
