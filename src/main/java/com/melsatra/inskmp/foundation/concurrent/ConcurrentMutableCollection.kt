/*
 * Wraps a mutable collection so that each operation runs under synchronized on one shared monitor.
 * Views and iterators built from it are handed that same monitor, so they serialize with their
 * owner. Each call locks on its own, so a sequence of calls is not atomic unless it runs inside
 * withCollection.
 */
package com.melsatra.inskmp.foundation.concurrent

public open class ConcurrentMutableCollection<E>(
    lock: Any? = null,
    private val delegate: MutableCollection<E>
) : MutableCollection<E> {

    /**
     * Without a supplied lock the wrapper itself is the monitor. Subclasses and views pass the
     * parent's lock so they share it.
     */
    internal val syncRoot: Any = lock ?: this

    override val size: Int
        get() = synchronized(syncRoot) { delegate.size }

    override fun contains(element: E): Boolean {
        return synchronized(syncRoot) { delegate.contains(element) }
    }

    override fun containsAll(elements: Collection<E>): Boolean {
        return synchronized(syncRoot) { delegate.containsAll(elements) }
    }

    override fun isEmpty(): Boolean {
        return synchronized(syncRoot) { delegate.isEmpty() }
    }

    override fun add(element: E): Boolean {
        return synchronized(syncRoot) { delegate.add(element) }
    }

    override fun addAll(elements: Collection<E>): Boolean {
        return synchronized(syncRoot) { delegate.addAll(elements) }
    }

    override fun clear() {
        synchronized(syncRoot) { delegate.clear() }
    }

    /**
     * The iterator locks each hasNext, next and remove call separately, so writes from other
     * threads can land between steps of a loop.
     */
    override fun iterator(): MutableIterator<E> {
        return synchronized(syncRoot) {
            SynchronizedMutableIterator(syncRoot, delegate.iterator())
        }
    }

    override fun remove(element: E): Boolean {
        return synchronized(syncRoot) { delegate.remove(element) }
    }

    override fun removeAll(elements: Collection<E>): Boolean {
        return synchronized(syncRoot) { delegate.removeAll(elements) }
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        return synchronized(syncRoot) { delegate.retainAll(elements) }
    }

    /**
     * Holds the lock for the whole block and gives it the raw delegate. A reference kept after the
     * block returns is no longer guarded.
     */
    public fun <R> withCollection(block: (MutableCollection<E>) -> R): R {
        return synchronized(syncRoot) { block(delegate) }
    }
}
