/*
 * Runs submitted suspend blocks on a coroutine scope, ordered by priority, with a cap on how many
 * run at once, and tracks each block through pending, running and terminal states. submit first
 * takes an admission permit according to the overflow policy. enqueueRecord then inserts the
 * record and wakes one dispatcher coroutine through a conflated channel, and that coroutine moves
 * records from pendingQueue into runningIds until maxConcurrency is reached. Each path to a
 * terminal state changes shared state under syncRoot, then outside the lock traces, completes the
 * record's completion, releases its permit and signals dispatch again. awaitIdle waiters are
 * released when nothing is pending or running.
 */
package com.melsatra.inskmp.foundation.queue

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore

internal class QueueScheduler(
    val config: QueueConfig
) {

    /**
     * Guards every mutable collection and counter below, so callers on any thread and the
     * dispatcher coroutine see a consistent view.
     */
    private val syncRoot = object {}
    /**
     * SupervisorJob keeps one task's failure from cancelling sibling tasks or the dispatcher loop,
     * which all run in this scope.
     */
    private val scope = CoroutineScope(config.dispatcher + SupervisorJob())
    /**
     * CONFLATED merges a burst of signals into one pending wake-up, which is enough because each
     * wake-up drains as far as concurrency allows.
     */
    private val dispatchSignals = Channel<Unit>(capacity = Channel.CONFLATED)
    /**
     * A capacity of Int.MAX_VALUE means there is no semaphore, so admission always succeeds and
     * admissionAcquired stays false.
     */
    private val capacitySemaphore = if (config.capacity == Int.MAX_VALUE) {
        null
    } else {
        Semaphore(config.capacity)
    }

    /**
     * Kept sorted by insertPendingRecordLocked, so the head is always the next task to run.
     */
    private val pendingQueue = ArrayDeque<QueueTaskRecord>()
    /**
     * Holds only records that are not yet terminal, plus rejected records for a short time; each
     * terminal path removes its entry, so a finished id can be submitted again.
     */
    private val recordsById = LinkedHashMap<String, QueueTaskRecord>()
    private val runningIds = LinkedHashSet<String>()
    private val idleWaiters = mutableListOf<CompletableDeferred<Unit>>()
    private val maxConcurrency = when (val mode = config.mode) {
        QueueMode.Serial -> 1
        is QueueMode.Parallel -> mode.maxConcurrency
    }

    /**
     * Counts only ids made by nextTaskId, and these share the map with caller-chosen ids.
     */
    private var taskCounter = 0L
    private var closed = false
    /**
     * Cumulative and never reset; it counts rejections too, which rejectedTaskCount also counts
     * separately.
     */
    private var terminalTaskCount = 0
    private var rejectedTaskCount = 0

    init {
        // The single consumer of dispatchSignals, so dispatch decisions never run concurrently
        // with each other; the loop ends when close closes the channel.
        scope.launch {
            for (signal in dispatchSignals) {
                drainDispatchLoop()
            }
        }
    }

    /**
     * Produces ids such as "uploads-1", then "uploads-2", for a queue named uploads.
     */
    fun nextTaskId(): String {
        return synchronized(syncRoot) {
            taskCounter += 1
            "${config.name}-$taskCounter"
        }
    }

    /**
     * Can suspend before enqueueing when the SUSPEND policy waits for a permit. It throws when
     * THROW overflows, when the queue is closed or when the id is already in use.
     */
    suspend fun submit(
        taskId: String,
        priority: QueueTaskPriority,
        timeoutMillis: Long?,
        block: suspend () -> Unit,
    ): QueueTaskRecord {
        val record = QueueTaskRecord(
            id = taskId,
            priority = priority,
            timeoutMillis = timeoutMillis,
            block = block,
        )
        // Only the DROP policy returns false here; the record then comes back in the REJECTED
        // state instead of being queued.
        if (!acquireAdmission(record)) {
            return rejectRecord(record)
        }
        return enqueueRecord(record)
    }

    fun cancel(taskId: String): Boolean {
        // The decision is made under the lock. Tracing, completing and cancelling the job happen
        // after the lock is released, driven by the CancelSyncResult.
        val result: CancelSyncResult = synchronized(syncRoot) {
            val record = recordsById[taskId]
            if (record == null) {
                CancelSyncResult.NotFound
            } else {
                when (record.state) {
                    QueueTaskState.PENDING -> {
                        pendingQueue.remove(record)
                        record.state = QueueTaskState.CANCELLED
                        record.failure = QueueTaskCancelledException(taskId, config.name)
                        terminalTaskCount += 1
                        recordsById.remove(record.id)
                        notifyIdleLocked()
                        CancelSyncResult.PendingRemoved(record)
                    }

                    QueueTaskState.RUNNING -> {
                        // A running task cannot be pulled out here; the flag lets launchRecord
                        // apply the cancel if the job does not exist yet.
                        record.cancelRequested = true
                        CancelSyncResult.Running
                    }

                    else -> CancelSyncResult.NotApplicable
                }
            }
        }
        return when (result) {
            CancelSyncResult.NotFound,
            CancelSyncResult.NotApplicable -> false

            is CancelSyncResult.PendingRemoved -> {
                traceState(taskId, QueueTraceState.Finished(QueueTraceFinishReason.CANCELLED, result.record.failure))
                result.record.completion.complete(Unit)
                // Frees the capacity slot before signalling, so a SUSPEND submitter can be
                // admitted and dispatch can consider the next pending task.
                releaseAdmission(result.record)
                signalDispatch()
                true
            }

            CancelSyncResult.Running -> {
                // Looked up again outside the lock; if the task finished in the meantime, its
                // record is gone and the call reports false.
                val record = getRecord(taskId) ?: return false
                val reason = QueueTaskCancelledException(taskId, config.name)
                val job = record.job
                if (job != null) {
                    job.cancel(reason)
                } else {
                    // Stored so that the CancellationException handler in launchRecord reports
                    // this exception as the failure.
                    record.failure = reason
                }
                true
            }
        }
    }

    /**
     * Unlike cancel, this affects only pending tasks and returns false for a running one.
     */
    fun dequeue(taskId: String): Boolean {
        val removed = synchronized(syncRoot) {
            val record = recordsById[taskId]
            if (record?.state != QueueTaskState.PENDING) {
                null
            } else {
                // remove works by equality on the record, so a record that is missing from
                // pendingQueue despite being PENDING is treated as not found.
                val removedFromPending = pendingQueue.remove(record)
                if (!removedFromPending) {
                    null
                } else {
                    record.state = QueueTaskState.CANCELLED
                    record.failure = QueueTaskCancelledException(taskId, config.name)
                    terminalTaskCount += 1
                    recordsById.remove(record.id)
                    notifyIdleLocked()
                    record
                }
            }
        } ?: return false

        traceState(taskId, QueueTraceState.Finished(QueueTraceFinishReason.CANCELLED, removed.failure))
        removed.completion.complete(Unit)
        releaseAdmission(removed)
        signalDispatch()
        return true
    }

    fun getTaskState(taskId: String): QueueTaskState? {
        return getRecord(taskId)?.state
    }

    fun snapshot(): QueueSnapshot {
        return synchronized(syncRoot) {
            QueueSnapshot(
                name = config.name,
                mode = config.mode,
                capacity = config.capacity,
                overflowPolicy = config.overflowPolicy,
                pendingTaskIds = pendingQueue.map { it.id },
                runningTaskIds = runningIds.toList(),
                terminalTaskCount = terminalTaskCount,
                rejectedTaskCount = rejectedTaskCount,
            )
        }
    }

    /**
     * Returns at once when nothing is pending or running. Otherwise it registers a deferred that
     * notifyIdleLocked completes.
     */
    suspend fun awaitIdle() {
        val waiter = synchronized(syncRoot) {
            if (pendingQueue.isEmpty() && runningIds.isEmpty()) {
                null
            } else {
                CompletableDeferred<Unit>().also(idleWaiters::add)
            }
        }
        waiter?.await()
    }

    fun close() {
        val cancelledPending = mutableListOf<QueueTaskRecord>()
        val cancelledRunning = mutableListOf<QueueTaskRecord>()
        // The closed flag makes close run only once; later calls return without doing anything.
        val shouldFinalizeClose = synchronized(syncRoot) {
            if (closed) {
                false
            } else {
                closed = true
                cancelledPending += pendingQueue.toList()
                pendingQueue.clear()
                // Running records keep their state here. They only move to a terminal state when
                // their coroutine reaches finishRecord.
                cancelledRunning += runningIds.mapNotNull(recordsById::get)

                cancelledPending.forEach { record ->
                    record.state = QueueTaskState.CANCELLED
                    record.failure = QueueTaskCancelledException(record.id, config.name)
                    terminalTaskCount += 1
                }

                notifyIdleLocked()
                true
            }
        }
        if (!shouldFinalizeClose) {
            return
        }

        cancelledPending.forEach { record ->
            traceState(record.id, QueueTraceState.Finished(QueueTraceFinishReason.CANCELLED, record.failure))
            record.completion.complete(Unit)
            releaseAdmission(record)
            synchronized(syncRoot) {
                recordsById.remove(record.id)
            }
        }
        cancelledRunning.forEach { record ->
            record.cancelRequested = true
            val job = record.job
            if (job != null) {
                job.cancel(QueueTaskCancelledException(record.id, config.name))
            }
        }

        // Closing the channel ends the dispatcher loop. Cancelling the scope then cancels every
        // coroutine still in it.
        dispatchSignals.close()
        scope.cancel("Queue[${config.name}] is closed.")
    }

    /**
     * On any failure, including QueueClosedException or a duplicate id, the permit from
     * acquireAdmission is released before rethrowing, so capacity does not leak.
     */
    private fun enqueueRecord(record: QueueTaskRecord): QueueTaskRecord {
        try {
            synchronized(syncRoot) {
                ensureOpenLocked()
                ensureNotDuplicateLocked(record.id)
                recordsById[record.id] = record
                insertPendingRecordLocked(record)
                record.state = QueueTaskState.PENDING
            }
            traceState(record.id, QueueTraceState.Pending(record.priority, record.timeoutMillis))
            signalDispatch()
            return record
        } catch (throwable: Throwable) {
            releaseAdmission(record)
            throw throwable
        }
    }

    /**
     * Registers the record only briefly, so that the duplicate check applies and idle waiters are
     * notified, then removes it once its completion is done.
     */
    private fun rejectRecord(record: QueueTaskRecord): QueueTaskRecord {
        val failure = QueueTaskRejectedException(
            taskId = record.id,
            queueName = config.name,
        )

        synchronized(syncRoot) {
            ensureNotDuplicateLocked(record.id)
            recordsById[record.id] = record
            record.state = QueueTaskState.REJECTED
            record.failure = failure
            terminalTaskCount += 1
            rejectedTaskCount += 1
            notifyIdleLocked()
        }

        traceState(record.id, QueueTraceState.Finished(QueueTraceFinishReason.REJECTED, record.failure))
        record.completion.complete(Unit)
        synchronized(syncRoot) {
            recordsById.remove(record.id)
        }
        return record
    }

    private suspend fun acquireAdmission(record: QueueTaskRecord): Boolean {
        val semaphore = capacitySemaphore ?: return true
        return when (config.overflowPolicy) {
            QueueOverflowPolicy.SUSPEND -> {
                // The fast path takes a free slot without suspending; otherwise acquire suspends
                // until a terminal path releases a permit.
                if (!semaphore.tryAcquire()) {
                    semaphore.acquire()
                }
                record.admissionAcquired = true
                true
            }

            QueueOverflowPolicy.DROP -> {
                val acquired = semaphore.tryAcquire()
                record.admissionAcquired = acquired
                acquired
            }

            QueueOverflowPolicy.THROW -> {
                if (!semaphore.tryAcquire()) {
                    // Thrown before the record is registered anywhere, so no state or trace exists
                    // for this task id.
                    throw QueueOverflowException(
                        queueName = config.name,
                        capacity = config.capacity,
                        policy = config.overflowPolicy,
                    )
                }
                record.admissionAcquired = true
                true
            }
        }
    }

    // Higher priority values go ahead; equal priorities keep submission order.
    private fun insertPendingRecordLocked(record: QueueTaskRecord) {
        // For example, with queued priorities 5, 3, 3, a new 4 goes to index 1, giving 5, 4, 3, 3.
        // A new 3 finds no lower value and is appended after the existing 3s.
        val insertIndex = pendingQueue.indexOfFirst { record.priority.value > it.priority.value }
        if (insertIndex < 0) {
            pendingQueue.addLast(record)
        } else {
            pendingQueue.add(insertIndex, record)
        }
    }

    private suspend fun drainDispatchLoop() {
        while (true) {
            val next = synchronized(syncRoot) {
                // With Serial mode this stops as soon as one task runs; the next signal, sent when
                // that task finishes, resumes the loop.
                if (runningIds.size >= maxConcurrency) {
                    null
                } else {
                    // The state and running set change in the same lock as the removal, so cancel
                    // and dequeue never see a record that is out of the queue but still marked
                    // PENDING.
                    pendingQueue.removeFirstOrNull()?.also { record ->
                        record.state = QueueTaskState.RUNNING
                        runningIds += record.id
                    }
                }
            } ?: return

            traceState(next.id, QueueTraceState.Running)
            launchRecord(next)
        }
    }

    private fun launchRecord(record: QueueTaskRecord) {
        // LAZY start lets record.job be set before the block can run, so cancel sees either the
        // job or the cancelRequested flag.
        val job = scope.launch(start = CoroutineStart.LAZY) {
            try {
                record.block()
                finishRecord(record, QueueTaskState.COMPLETED, null)
            } catch (timeoutException: QueueTaskTimeoutException) {
                finishRecord(record, QueueTaskState.TIMED_OUT, timeoutException)
            } catch (cancellationException: QueueTaskCancelledException) {
                finishRecord(record, QueueTaskState.CANCELLED, cancellationException)
            } catch (cancellationException: CancellationException) {
                // Reuses the cancellation exception that cancel stored when it raced with launch;
                // otherwise it wraps the incoming cancellation.
                val failure = record.failure as? QueueTaskCancelledException
                    ?: QueueTaskCancelledException(record.id, config.name, cancellationException)
                finishRecord(record, QueueTaskState.CANCELLED, failure)
            } catch (throwable: Throwable) {
                config.onUnhandledException(record.id, throwable)
                finishRecord(record, QueueTaskState.FAILED, throwable)
            }
        }
        record.job = job
        // Applies a cancel that set only the flag because it arrived after dispatch marked the
        // record RUNNING but before record.job existed.
        if (record.cancelRequested) {
            job.cancel(QueueTaskCancelledException(record.id, config.name))
        }
        job.start()
    }

    private fun finishRecord(
        record: QueueTaskRecord,
        terminalState: QueueTaskState,
        failure: Throwable?,
    ) {
        val shouldFinishTrace = synchronized(syncRoot) {
            // This guard makes repeat calls return early, so a record is never counted, traced or
            // released twice.
            if (record.state.isTerminal()) {
                false
            } else {
                runningIds.remove(record.id)
                record.state = terminalState
                record.failure = failure
                record.job = null
                terminalTaskCount += 1
                recordsById.remove(record.id)
                notifyIdleLocked()
                true
            }
        }
        if (!shouldFinishTrace) {
            return
        }

        val finishReason =
            when (terminalState) {
                QueueTaskState.COMPLETED -> {
                    QueueTraceFinishReason.COMPLETED
                }

                QueueTaskState.CANCELLED -> {
                    QueueTraceFinishReason.CANCELLED
                }

                QueueTaskState.TIMED_OUT -> {
                    QueueTraceFinishReason.TIMED_OUT
                }

                QueueTaskState.FAILED -> {
                    QueueTraceFinishReason.FAILED
                }

                QueueTaskState.REJECTED -> {
                    QueueTraceFinishReason.REJECTED
                }

                // launchRecord never passes these states, and they have no finish reason.
                QueueTaskState.PENDING,
                QueueTaskState.RUNNING,
                    -> return
            }
        traceState(
            record.id,
            QueueTraceState.Finished(
                reason = finishReason,
                failure = when {
                    // Gives a FAILED trace an error even when none was supplied.
                    terminalState == QueueTaskState.FAILED && failure == null -> {
                        IllegalStateException("Task[${record.id}] failed without an error.")
                    }

                    else -> {
                        failure
                    }
                },
            ),
        )
        record.completion.complete(Unit)
        releaseAdmission(record)
        // Signalling last means the freed concurrency slot and capacity permit are both visible
        // when the dispatcher runs again.
        signalDispatch()
    }

    private fun traceState(taskId: String, state: QueueTraceState) {
        config.tracer.onStateChanged(config.name, taskId, state)
    }

    private fun getRecord(taskId: String): QueueTaskRecord? {
        return synchronized(syncRoot) {
            recordsById[taskId]
        }
    }

    private fun signalDispatch() {
        // trySend on a conflated channel does not suspend. After close, it fails without throwing
        // an exception.
        dispatchSignals.trySend(Unit)
    }

    private fun releaseAdmission(record: QueueTaskRecord) {
        // Resetting the flag first keeps a second call for the same record from releasing an extra
        // permit.
        if (record.admissionAcquired) {
            record.admissionAcquired = false
            capacitySemaphore?.release()
        }
    }

    private fun ensureOpenLocked() {
        check(!closed) {
            throw QueueClosedException(config.name)
        }
    }

    private fun ensureNotDuplicateLocked(taskId: String) {
        require(taskId !in recordsById) {
            "Task id[$taskId] already exists in Queue[${config.name}]."
        }
    }

    private fun notifyIdleLocked() {
        // Called after each state change that can empty the queue. Waiters are completed while the
        // lock is held and the list is then cleared.
        if (pendingQueue.isEmpty() && runningIds.isEmpty()) {
            idleWaiters.forEach { it.complete(Unit) }
            idleWaiters.clear()
        }
    }

    /**
     * Carries the result of cancel's locked step out of the lock. PendingRemoved holds the record,
     * because by then it is no longer in recordsById.
     */
    private sealed interface CancelSyncResult {
        data object NotFound : CancelSyncResult
        data object NotApplicable : CancelSyncResult
        data object Running : CancelSyncResult
        data class PendingRemoved(val record: QueueTaskRecord) : CancelSyncResult
    }
}
