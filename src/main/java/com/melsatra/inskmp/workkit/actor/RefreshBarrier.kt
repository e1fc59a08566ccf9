/*
 * Counts down one completion per source and releases all awaiters once the count hits zero.
 */
package com.melsatra.inskmp.workkit.actor

import kotlinx.atomicfu.AtomicInt
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CompletableDeferred

/**
 * 刷新屏障 --- 确保所有 Source 完成 merge 后才返回 Loading
 */
class RefreshBarrier(sourceCount: Int) {
    private val remaining: AtomicInt = atomic(sourceCount)
    private val completion = CompletableDeferred<Unit>()

    init {
        // With no sources no decrement reaches zero, so awaiters are freed at once.
        if (sourceCount <= 0) completion.complete(Unit)
    }

    fun markCompleted() {
        if (remaining.decrementAndGet() == 0) {
            completion.complete(Unit)
        }
    }

    suspend fun await() {
        completion.await()
    }
}
