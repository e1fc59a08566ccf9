/*
 * Forwards each iterator call under the owner's monitor. Single steps are serialized, but the lock
 * is released between calls. remove acts on the underlying collection.
 */
package com.melsatra.inskmp.foundation.concurrent

internal open class SynchronizedMutableIterator<E>(
    private val syncRoot: Any,
    private val delegate: MutableIterator<E>
) : MutableIterator<E> {

    override fun hasNext(): Boolean {
        return synchronized(syncRoot) { delegate.hasNext() }
    }

    override fun next(): E {
        return synchronized(syncRoot) { delegate.next() }
    }

    override fun remove() {
        synchronized(syncRoot) { delegate.remove() }
    }
}
