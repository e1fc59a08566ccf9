/*
 * Mutable internal bookkeeping for one task, holding its state, failure, cancel request, admission
 * flag and running job.
 */
package com.melsatra.inskmp.foundation.queue

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job

/**
 * The block returns Unit, so any result has to be captured by the block itself; completion only
 * signals that the task ended.
 */
internal class QueueTaskRecord(
    val id: String,
    val priority: QueueTaskPriority,
    val timeoutMillis: Long?,
    val block: suspend () -> Unit,
) {
    val completion = CompletableDeferred<Unit>()
    var state: QueueTaskState = QueueTaskState.PENDING
    var failure: Throwable? = null
    var cancelRequested: Boolean = false
    var admissionAcquired: Boolean = false
    var job: Job? = null
}
