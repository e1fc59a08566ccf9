/*
 * Runs work through a QueueScheduler in two ways: as suspend blocks that return a typed handle, or
 * as externally completed tasks whose outcome arrives later, by task id, through complete or a
 * callback. submit wraps the block so that its value or its mapped failure completes a
 * CompletableDeferred, and a handler on the scheduler record fills the same deferred if the block
 * never did. The enqueue variants go through enqueueExternallyCompletable, which launches the
 * submission on submitScope via submitBridged and parks the running task in a suspended coroutine
 * until completeInternal calls the stored completion. interfaceStates and interfaceCompletions are
 * shared under interfaceSyncRoot, and asyncSubmissionCount lets awaitIdle also wait for launched
 * submissions.
 */
package com.melsatra.inskmp.foundation.queue

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

/**
 * 通用表达式 Task dispatcher。
 *
 * 这个组件刻意不绑定 command、protocol、transport、连接状态或 streaming 语义。
 * 需要这些语义的调用方应该在自己的拥有模块中包装本组件。
 */
public class TaskQueue(
    public val config: QueueConfig = QueueConfig(),
) : TaskQueueInterface {
    /**
     * 简单名字构造：使用默认 QueueConfig。
     */
    public constructor(name: String) : this(QueueConfig(name))

    /**
     * Mode-aware 构造。
     */
    public constructor(
        name: String,
        mode: QueueMode,
    ) : this(QueueConfig(name, mode))

    /**
     * 完整构造：指定 name/mode/capacity/overflow。
     */
    public constructor(
        name: String,
        mode: QueueMode,
        capacity: Int,
        overflowPolicy: QueueOverflowPolicy,
    ) : this(
        QueueConfig(
            name,
            mode,
            capacity,
            overflowPolicy,
        )
    )

    private val scheduler = QueueScheduler(config)
    override val name: String get() = config.name
    /**
     * limitedParallelism(1) runs the bridged submit coroutines one at a time, and SupervisorJob
     * keeps one failing submission from cancelling the rest of the scope.
     */
    private val submitScope = CoroutineScope(config.dispatcher.limitedParallelism(1) + SupervisorJob())
    /**
     * Hosts handle attachment and the bookkeeping coroutines that copy each external task's final
     * state into interfaceStates.
     */
    private val bridgeScope = CoroutineScope(config.dispatcher + SupervisorJob())
    private val asyncSubmissionSyncRoot = Any()
    /**
     * Counts submitBridged coroutines whose body has not yet reached its finally block; it is read
     * and written only under asyncSubmissionSyncRoot.
     */
    private var asyncSubmissionCount = 0
    /**
     * Waiters registered by awaitIdle; all of them are released together when asyncSubmissionCount
     * returns to zero.
     */
    private val asyncSubmissionWaiters = mutableListOf<CompletableDeferred<Unit>>()
    internal val interfaceSyncRoot = Any()
    /**
     * Holds the resume callback of each external task while it is RUNNING; removing an entry under
     * interfaceSyncRoot is what makes each task complete at most once.
     */
    internal val interfaceCompletions = linkedMapOf<String, (Any?, Throwable?) -> Unit>()
    /**
     * Holds the string state of tasks created through the external API: PENDING, then RUNNING,
     * then a terminal name. Entries stay after the task finishes, so an id can be used only once
     * per queue for these tasks.
     */
    internal val interfaceStates = linkedMapOf<String, String>()

    /**
     * The returned handle combines the scheduler record, the deferred and the ResultBox that holds
     * the block's value.
     */
    public suspend fun <T> submit(
        taskId: String = scheduler.nextTaskId(),
        priority: QueueTaskPriority = QueueTaskPriority.DEFAULT,
        timeoutMillis: Long? = config.defaultTaskTimeoutMillis,
        block: suspend () -> T,
    ): QueueTaskHandle<T> {
        val deferred = CompletableDeferred<T>()
        val resultBox = ResultBox<T>()
        val record = scheduler.submit(
            taskId,
            priority,
            timeoutMillis,
        ) {
            // The wrapped block completes the deferred and also rethrows, so the scheduler record
            // and the deferred end with the same failure.
            try {
                val result = if (timeoutMillis == null) {
                    block()
                } else {
                    withTimeout(timeoutMillis) { block() }
                }
                resultBox.set(result)
                deferred.complete(result)
            } catch (exception: TimeoutCancellationException) {
                // TimeoutCancellationException is a CancellationException, so this branch must
                // come before the generic one. If an inner withTimeout fires while timeoutMillis
                // is null, the reported timeout is 0.
                val timeoutException = QueueTaskTimeoutException(
                    taskId,
                    timeoutMillis ?: 0L,
                    config.name,
                )
                deferred.completeExceptionally(timeoutException)
                throw timeoutException
            } catch (exception: QueueTaskCancelledException) {
                // Caught before the generic cancellation branch, so an exception that is already a
                // queue cancellation is rethrown as it is.
                deferred.completeExceptionally(exception)
                throw exception
            } catch (exception: CancellationException) {
                val cancellationException = wrapCancellation(taskId, exception)
                deferred.completeExceptionally(cancellationException)
                throw cancellationException
            } catch (throwable: Throwable) {
                deferred.completeExceptionally(throwable)
                throw throwable
            }
        }
        // This is a fallback: it completes the deferred from the record's terminal state when the
        // block never ran, for example after a cancel or a rejection.
        wireDeferredToSchedulerCompletion(
            deferred = deferred,
            record = record,
            taskId = taskId,
            timeoutMillis = timeoutMillis,
        )
        return DefaultQueueTaskHandle(
            this,
            record,
            deferred,
            resultBox,
        )
    }

    /**
     * block 执行结束后自动 complete；block 抛出的异常作为任务失败结果。
     */
    public fun enqueue(
        taskId: String = scheduler.nextTaskId(),
        priority: QueueTaskPriority = QueueTaskPriority.DEFAULT,
        timeoutMillis: Long? = config.defaultTaskTimeoutMillis,
        block: () -> Unit,
    ): QueueTaskHandle<Any?> = enqueueExternallyCompletable(taskId, priority, timeoutMillis) { runningTaskId ->
        try {
            block()
            // onRun is called only after this task's completion is stored and its state is
            // RUNNING, so this completeInternal call finds the callback. Its result is always
            // null.
            completeInternal(runningTaskId, null, null)
        } catch (error: Throwable) {
            completeInternal(runningTaskId, null, error)
        }
    }

    /**
     * The task stays running until block calls the callback it was given. Later calls to that
     * callback find no stored completion and do nothing.
     */
    public fun enqueueCallback(
        taskId: String = scheduler.nextTaskId(),
        priority: QueueTaskPriority = QueueTaskPriority.DEFAULT,
        timeoutMillis: Long? = config.defaultTaskTimeoutMillis,
        block: ((Any?, Throwable?) -> Unit) -> Unit,
    ): QueueTaskHandle<Any?> = enqueueExternallyCompletable(taskId, priority, timeoutMillis) { runningTaskId ->
        block { result, error -> completeInternal(runningTaskId, result, error) }
    }

    /**
     * Any failure returns false, including a duplicate id, which the require in
     * enqueueExternallyCompletable reports. Priority values are mapped by priorityFromInt.
     */
    override fun enqueue(
        taskId: String,
        priority: Int,
        timeoutMillis: Long?,
        onRun: (String) -> Unit,
    ): Boolean = runCatching {
        enqueueExternallyCompletable(
            taskId = taskId,
            priority = priorityFromInt(priority),
            timeoutMillis = timeoutMillis,
            onRun = onRun,
        )
        true
    }.getOrDefault(false)

    override fun complete(
        taskId: String,
        result: String?,
        errorMessage: String?,
    ): Boolean {
        // An empty errorMessage counts as success, so complete("a", "ok", "") resumes task a with
        // the value "ok".
        val error = errorMessage?.takeIf { it.isNotEmpty() }?.let { IllegalStateException(it) }
        return completeInternal(taskId, result, error)
    }

    /**
     * Returns at once. The real submit runs later on submitScope, and the bridged handle is either
     * attached to the resulting handle or finished early with a mapped state.
     */
    private fun <T> submitBridged(
        taskId: String,
        priority: QueueTaskPriority,
        timeoutMillis: Long?,
        block: suspend () -> T,
    ): QueueTaskHandle<T> {
        val bridgedHandle = BridgedQueueTaskHandle<T>(
            taskId,
            config.name,
        )
        // The count is raised before launch, so an awaitIdle that starts right now cannot miss a
        // submission the scheduler has not seen yet.
        onAsyncSubmissionStarted()
        // Started atomically so the body, and with it the finally, runs even when the scope is
        // cancelled before the coroutine starts.
        val submitJob = submitScope.launch(start = CoroutineStart.ATOMIC) {
            try {
                val handle = submit(
                    taskId = taskId,
                    priority = priority,
                    timeoutMillis = timeoutMillis,
                    block = block,
                )
                bridgedHandle.attach(handle, bridgeScope)
            } catch (exception: QueueTaskCancelledException) {
                bridgedHandle.completeEarly(QueueTaskState.CANCELLED, exception)
            } catch (exception: CancellationException) {
                bridgedHandle.completeEarly(
                    QueueTaskState.CANCELLED,
                    QueueTaskCancelledException(taskId, config.name, exception),
                )
            } catch (throwable: Throwable) {
                // A rejection from the scheduler is reported as REJECTED; every other
                // non-cancellation error becomes FAILED.
                val state = if (throwable is QueueTaskRejectedException) {
                    QueueTaskState.REJECTED
                } else {
                    QueueTaskState.FAILED
                }
                bridgedHandle.completeEarly(state, throwable)
            } finally {
                // This runs even when the scope was cancelled before the launch, because the
                // coroutine uses the ATOMIC start, so the count always comes back down.
                onAsyncSubmissionFinished()
            }
        }
        bridgedHandle.bindSubmitJob(submitJob)
        return bridgedHandle
    }

    private fun enqueueExternallyCompletable(
        taskId: String,
        priority: QueueTaskPriority,
        timeoutMillis: Long?,
        onRun: (String) -> Unit,
    ): QueueTaskHandle<Any?> {
        // The id is checked and reserved under the lock, so two concurrent enqueues with the same
        // id cannot both pass.
        synchronized(interfaceSyncRoot) {
            require(taskId !in interfaceStates) {
                "Task id[$taskId] already exists in Queue[${config.name}] via external completion API."
            }
            interfaceStates[taskId] = "PENDING"
        }
        val handle = runCatching {
            submitBridged<Any?>(
                taskId = taskId,
                priority = priority,
                timeoutMillis = timeoutMillis,
            ) {
                // The coroutine stays suspended until the stored completion is called, onRun
                // throws, or the task is cancelled.
                suspendCancellableCoroutine { continuation ->
                    val syncRoot = Any()
                    var finished = false
                    // 只恢复一次：已取消或已完成后忽略后续结果。
                    fun resumeOnce(value: Result<Any?>) {
                        val shouldResume = synchronized(syncRoot) {
                            if (finished || !continuation.isActive) {
                                false
                            } else {
                                finished = true
                                true
                            }
                        }
                        if (shouldResume) {
                            // resumeWith is called outside syncRoot, so the lock is not held while
                            // the continuation resumes.
                            continuation.resumeWith(value)
                        }
                    }
                    // After cancellation, finished stays true, so a later completion call is
                    // ignored.
                    continuation.invokeOnCancellation {
                        synchronized(syncRoot) {
                            finished = true
                        }
                    }
                    val completion: (Any?, Throwable?) -> Unit = { result, error ->
                        if (error != null) {
                            resumeOnce(Result.failure(error))
                        } else {
                            resumeOnce(Result.success(result))
                        }
                    }
                    // The completion is published before onRun runs, so onRun may call complete
                    // synchronously.
                    synchronized(interfaceSyncRoot) {
                        interfaceCompletions[taskId] = completion
                        interfaceStates[taskId] = "RUNNING"
                    }
                    runCatching { onRun(taskId) }
                        .onFailure { throwable ->
                            synchronized(interfaceSyncRoot) {
                                interfaceCompletions.remove(taskId)
                                // This FAILED entry is temporary. The bridge coroutine below later
                                // overwrites it with the handle's final state name.
                                interfaceStates[taskId] = "FAILED"
                            }
                            resumeOnce(Result.failure(throwable))
                        }
                }
            }
        }.getOrElse { throwable ->
            synchronized(interfaceSyncRoot) {
                // If creating the bridged submission throws, the reservation is undone so the same
                // id can be enqueued again.
                interfaceStates.remove(taskId)
                interfaceCompletions.remove(taskId)
            }
            throw throwable
        }
        bridgeScope.launch {
            // runCatching absorbs the task's failure; only the handle's final state is of interest
            // here.
            runCatching { handle.await() }
            synchronized(interfaceSyncRoot) {
                interfaceStates[taskId] = handle.state().name
                interfaceCompletions.remove(taskId)
            }
        }
        return handle
    }

    /**
     * Succeeds only when both the string state and the scheduler report RUNNING. The callback is
     * removed under the lock and invoked outside it, so a second complete for the same id returns
     * false.
     */
    private fun completeInternal(
        taskId: String,
        result: Any?,
        error: Throwable?,
    ): Boolean {
        val completion = synchronized(interfaceSyncRoot) {
            if (interfaceStates[taskId] != "RUNNING") {
                null
            } else if (scheduler.getTaskState(taskId) != QueueTaskState.RUNNING) {
                null
            } else {
                interfaceCompletions.remove(taskId)
            }
        } ?: return false
        completion(result, error)
        return true
    }

    /**
     * The string state changes only if the scheduler confirms the cancel. The task's later bridge
     * update may then replace "CANCELLED" with the handle's final state name.
     */
    override fun cancel(taskId: String): Boolean {
        val cancelled = scheduler.cancel(taskId)
        if (cancelled) {
            synchronized(interfaceSyncRoot) {
                interfaceStates[taskId] = "CANCELLED"
                interfaceCompletions.remove(taskId)
            }
        }
        return cancelled
    }

    override fun dequeue(taskId: String): Boolean {
        val dequeued = scheduler.dequeue(taskId)
        if (dequeued) {
            synchronized(interfaceSyncRoot) {
                interfaceStates[taskId] = "CANCELLED"
                interfaceCompletions.remove(taskId)
            }
        }
        return dequeued
    }

    public fun getTaskState(taskId: String): QueueTaskState? = scheduler.getTaskState(taskId)

    /**
     * Reads only the external-API states, so tasks created by submit always give null here.
     */
    override fun getTaskStateName(taskId: String): String? = synchronized(interfaceSyncRoot) {
        interfaceStates[taskId]
    }

    public fun snapshot(): QueueSnapshot = scheduler.snapshot()

    /**
     * Waits for the scheduler to be idle, then for in-flight bridged submissions to finish. It
     * then loops, because those submissions may have added new tasks to the scheduler.
     */
    public suspend fun awaitIdle() {
        while (true) {
            scheduler.awaitIdle()
            val pendingWaiter = synchronized(asyncSubmissionSyncRoot) {
                if (asyncSubmissionCount == 0) {
                    null
                } else {
                    CompletableDeferred<Unit>().also { waiter ->
                        asyncSubmissionWaiters.add(waiter)
                    }
                }
            } ?: return
            pendingWaiter.await()
        }
    }

    override fun close() {
        // Live external states are marked CANCELLED and their callbacks dropped first, so a
        // complete that races with close returns false.
        synchronized(interfaceSyncRoot) {
            interfaceStates.keys.forEach { taskId ->
                if (interfaceStates[taskId] == "PENDING" || interfaceStates[taskId] == "RUNNING") {
                    interfaceStates[taskId] = "CANCELLED"
                }
            }
            interfaceCompletions.clear()
        }
        submitScope.cancel("Queue[${config.name}] is closed.")
        bridgeScope.cancel("Queue[${config.name}] is closed.")
        scheduler.close()
    }

    private fun onAsyncSubmissionStarted() {
        synchronized(asyncSubmissionSyncRoot) {
            asyncSubmissionCount++
        }
    }

    private fun onAsyncSubmissionFinished() {
        val waiters = synchronized(asyncSubmissionSyncRoot) {
            asyncSubmissionCount--
            check(asyncSubmissionCount >= 0) {
                "Queue[${config.name}] async submission count can not be negative."
            }
            if (asyncSubmissionCount == 0) {
                // The waiters are copied and the list cleared under the lock, then completed
                // outside it.
                asyncSubmissionWaiters.toList().also { asyncSubmissionWaiters.clear() }
            } else {
                emptyList()
            }
        }
        waiters.forEach { waiter -> waiter.complete(Unit) }
    }

    internal fun wrapCancellation(taskId: String, cancelled: CancellationException): QueueTaskCancelledException {
        return QueueTaskCancelledException(taskId, config.name, cancelled)
    }

    /**
     * Only the exact values 1 and 100 have their own mapping; 50, 0 or -5 all become MEDIUM.
     */
    private fun priorityFromInt(priority: Int): QueueTaskPriority {
        return when (priority) {
            1 -> QueueTaskPriority.LOW
            100 -> QueueTaskPriority.HIGH
            else -> QueueTaskPriority.MEDIUM
        }
    }

    private fun <T> wireDeferredToSchedulerCompletion(
        deferred: CompletableDeferred<T>,
        record: QueueTaskRecord,
        taskId: String,
        timeoutMillis: Long?,
    ) {
        // Registers a handler that runs once record.completion finishes and then reads the
        // record's state.
        record.completion.invokeOnCompletion {
            completeDeferredFromTerminalRecord(deferred, record, taskId, timeoutMillis)
        }
    }

    /**
     * completeExceptionally has no effect on an already completed deferred, so the outcome set by
     * the wrapped block takes precedence over these fallbacks.
     */
    private fun <T> completeDeferredFromTerminalRecord(
        result: CompletableDeferred<T>,
        record: QueueTaskRecord,
        taskId: String,
        timeoutMillis: Long?,
    ) {
        when (record.state) {
            // A COMPLETED record whose deferred is still open means the block returned without
            // completing it, so an error is reported instead of a value.
            QueueTaskState.COMPLETED -> {
                if (!result.isCompleted) {
                    result.completeExceptionally(
                        IllegalStateException("Task[$taskId] completed without producing a result.")
                    )
                }
            }

            QueueTaskState.FAILED -> {
                result.completeExceptionally(
                    record.failure
                        ?: IllegalStateException("Task[$taskId] failed without an error.")
                )
            }

            QueueTaskState.CANCELLED -> {
                result.completeExceptionally(
                    record.failure
                        ?: QueueTaskCancelledException(
                            taskId,
                            config.name,
                        )
                )
            }

            QueueTaskState.TIMED_OUT -> {
                result.completeExceptionally(
                    record.failure
                        ?: QueueTaskTimeoutException(
                            taskId,
                            timeoutMillis ?: 0L,
                            config.name,
                        )
                )
            }

            QueueTaskState.REJECTED -> {
                result.completeExceptionally(
                    record.failure
                        ?: QueueTaskRejectedException(
                            taskId,
                            config.name,
                        )
                )
            }

            // Non-terminal states leave the deferred untouched.
            QueueTaskState.PENDING,
            QueueTaskState.RUNNING,
            -> Unit
        }
    }
}
