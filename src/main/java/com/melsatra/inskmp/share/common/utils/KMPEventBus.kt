/*
 * Event bus that delivers each event to its listeners on the main thread and can replay recent
 * events to late listeners. emit switches to the main thread when needed, appends to the replay
 * buffer if replay is on, then notifies a snapshot of listeners. addListener registers first, then
 * replays a copy of the buffer. Both collections are replaced as whole copies inside atomic refs.
 */
package com.melsatra.inskmp.share.common.utils

import com.melsatra.inskmp.editsdk.utils.isMainThread
import com.melsatra.inskmp.editsdk.utils.runOnMainThread
import kotlinx.atomicfu.AtomicRef
import kotlinx.atomicfu.atomic
import kotlinx.atomicfu.update
import kotlin.ranges.coerceAtLeast

class KMPEventBus<T> : MutableEventBus<T> {

    private var replaySize: Int = 0

    private val listeners = atomic(mutableSetOf<EventListener<T>>())

    private val replayBuffer: AtomicRef<MutableList<T>> = atomic(mutableListOf())

    override fun configureReplay(bufferSize: Int) {
        // Negative sizes become 0, which turns replay off; shrinking trims the buffer immediately.
        this.replaySize = bufferSize.coerceAtLeast(0)
        this.adjustReplayBuffer()
    }

    override fun emit(event: T) {
        if (isMainThread()) {
            this.emitInternal(event)
        } else {
            runOnMainThread {
                this.emitInternal(event)
            }
        }
    }

    private fun emitInternal(event: T) {
        if (this.replaySize > 0) {
            this.replayBuffer.update { (it + event).toMutableList() }
            this.adjustReplayBuffer()
        }

        // Iterates a copy, so listeners added or cleared during dispatch don't affect this round.
        this.listeners.value.toSet().forEach { it.onEvent(event) }
    }

    override fun addListener(listener: EventListener<T>) {
        this.listeners.update { (it + listener).toMutableSet() }

        if (this.replaySize > 0) {
            val snapshot = this.replayBuffer.value.toList()
            if (isMainThread()) {
                snapshot.forEach { listener.onEvent(it) }
            } else {
                runOnMainThread {
                    snapshot.forEach { listener.onEvent(it) }
                }
            }
        }
    }

    override fun clearListener() {
        this.listeners.value = mutableSetOf()
    }

    private fun adjustReplayBuffer() {
        this.replayBuffer.update { buffer ->
            if (buffer.size > this.replaySize) buffer.takeLast(this.replaySize).toMutableList() else buffer
        }
    }

    fun asReadOnly(): ReadOnlyEventBus<T> {
        return this as ReadOnlyEventBus<T>
    }
}
