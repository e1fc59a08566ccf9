/*
 * String-keyed task queue contract: tasks are enqueued with a callback, then cancelled, dequeued
 * or completed by id. It is AutoCloseable, so use {} calls close().
 */
package com.melsatra.inskmp.foundation.queue

interface TaskQueueInterface : AutoCloseable {
    val name: String

    fun enqueue(
        taskId: String,
        priority: Int = 50,
        timeoutMillis: Long? = null,
        onRun: (String) -> Unit,
    ): Boolean
    fun cancel(taskId: String): Boolean
    fun dequeue(taskId: String): Boolean
    fun complete(
        taskId: String,
        result: String?,
        errorMessage: String?,
    ): Boolean
    fun getTaskStateName(taskId: String): String?
    override fun close()
}
