/*
 * Stands in for a queue task handle before the real one exists. Until attach supplies the real
 * handle, it records cancel and dequeue requests and the submitting job; afterwards it forwards
 * calls to that handle. Whichever of attach or completeEarly runs first under syncRoot decides the
 * outcome, and the other becomes a no-op. The outcome is copied into result and resultBox, so
 * await and resultOrNull work for both paths.
 */
package com.melsatra.inskmp.foundation.queue

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class BridgedQueueTaskHandle<T>(
    override val id: String,
    private val queueName: String,
) : QueueTaskHandle<T> {
    /**
     * Guards every mutable field below. delegate is also read without it as a fast path, and then
     * re-read under the lock.
     */
    private val syncRoot = object {}

    private var delegate: QueueTaskHandle<T>? = null
    private var submitJob: Job? = null
    private var failure: Throwable? = null
    private var state: QueueTaskState = QueueTaskState.PENDING
    private var cancelRequested: Boolean = false
    private var dequeueRequested: Boolean = false

    internal val result: CompletableDeferred<T> = CompletableDeferred()
    internal val resultBox: ResultBox<T> = ResultBox()

    /**
     * A cancel or dequeue that arrived before the job was bound cancels the job now, outside the
     * lock.
     */
    fun bindSubmitJob(job: Job) {
        val action = synchronized(syncRoot) {
            submitJob = job
            if (cancelRequested || dequeueRequested) {
                job
            } else {
                null
            }
        }
        action?.cancel(QueueTaskCancelledException(id, queueName))
    }

    fun attach(handle: QueueTaskHandle<T>, scope: CoroutineScope) {
        val action = synchronized(syncRoot) {
            // After completeEarly, a late handle is ignored entirely, and pending requests are not
            // replayed on it.
            if (state.isTerminal()) {
                null
            } else {
                delegate = handle
                when {
                    dequeueRequested -> RequestedAction.DEQUEUE
                    cancelRequested -> RequestedAction.CANCEL
                    else -> RequestedAction.NONE
                }
            }
        } ?: return

        // Requests recorded before attach are replayed on the real handle. Dequeue wins when both
        // were requested.
        when (action) {
            RequestedAction.NONE -> Unit
            RequestedAction.CANCEL -> handle.cancel()
            RequestedAction.DEQUEUE -> handle.dequeue()
        }

        // resultBox is set before result completes, so resultOrNull finds the value once it sees
        // result completed.
        scope.launch {
            try {
                val value = handle.await()
                resultBox.set(value)
                result.complete(value)
            } catch (cause: Throwable) {
                result.completeExceptionally(cause)
            }
        }
    }

    /**
     * Has no effect once a delegate is attached or a terminal state is already set.
     */
    fun completeEarly(terminalState: QueueTaskState, throwable: Throwable) {
        val completed = synchronized(syncRoot) {
            if (delegate != null || state.isTerminal()) {
                false
            } else {
                state = terminalState
                failure = throwable
                true
            }
        }

        if (completed) {
            result.completeExceptionally(throwable)
        }
    }

    override fun state(): QueueTaskState {
        // Before attach, this is PENDING unless completeEarly stored a terminal state.
        return delegate?.state() ?: synchronized(syncRoot) {
            state
        }
    }

    override fun cancel(): Boolean {
        delegate?.let { return it.cancel() }

        var attached: QueueTaskHandle<T>? = null
        var terminal = false
        // attach may have run since the unlocked check, so delegate is re-read here and the call
        // is forwarded if it is now set.
        val action = synchronized(syncRoot) {
            attached = delegate
            terminal = state.isTerminal()
            if (attached != null || terminal) {
                null
            } else {
                cancelRequested = true
                submitJob
            }
        }
        attached?.let { return it.cancel() }
        if (terminal) return false

        // Returns true when the request is only recorded; a bound submit job is cancelled with
        // QueueTaskCancelledException.
        action?.cancel(QueueTaskCancelledException(id, queueName))
        return true
    }

    /**
     * Same protocol as cancel, but records a dequeue request.
     */
    override fun dequeue(): Boolean {
        delegate?.let { return it.dequeue() }

        var attached: QueueTaskHandle<T>? = null
        var terminal = false
        val action = synchronized(syncRoot) {
            attached = delegate
            terminal = state.isTerminal()
            if (attached != null || terminal) {
                null
            } else {
                dequeueRequested = true
                submitJob
            }
        }
        attached?.let { return it.dequeue() }
        if (terminal) return false

        action?.cancel(QueueTaskCancelledException(id, queueName))
        return true
    }

    override fun resultOrNull(): T? {
        // Once result is complete, the value comes from resultBox; before that, it comes from the
        // delegate if one is attached.
        if (result.isCompleted) {
            return resultBox.getOrNull()
        }

        return delegate?.resultOrNull()
    }

    override fun failureOrNull(): Throwable? {
        return delegate?.failureOrNull() ?: synchronized(syncRoot) {
            failure
        }
    }

    override suspend fun await(): T {
        return result.await()
    }

    private enum class RequestedAction {
        NONE,
        CANCEL,
        DEQUEUE,
    }
}
