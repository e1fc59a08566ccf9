/*
 * Wraps a mutable list iterator so that each backward read, index query, add and set runs inside a
 * synchronized block on syncRoot. syncRoot is the same lock handed to SynchronizedMutableIterator,
 * so these calls are serialized under it.
 */
package com.melsatra.inskmp.foundation.concurrent

/**
 * A `kotlin.MutableListIterator` that synchronizes access to its members.
 *
 * This class extends `SynchronizedMutableIterator` and adds synchronized access to the additional `kotlin.MutableListIterator` members.
 */
internal class SynchronizedMutableListIterator<E>(private val syncRoot: Any, private val delegate: MutableListIterator<E>) :
    SynchronizedMutableIterator<E>(syncRoot, delegate), MutableListIterator<E> {

    override fun hasPrevious(): Boolean =
        synchronized(syncRoot) {
            delegate.hasPrevious()
        }

    override fun nextIndex(): Int =
        synchronized(syncRoot) {
            delegate.nextIndex()
        }

    /**
     * Each call takes the lock separately, so a hasPrevious check followed by previous is not
     * atomic. Callers needing both must hold syncRoot themselves.
     */
    override fun previous(): E =
        synchronized(syncRoot) {
            delegate.previous()
        }

    override fun previousIndex(): Int =
        synchronized(syncRoot) {
            delegate.previousIndex()
        }

    override fun add(element: E) {
        synchronized(syncRoot) {
            delegate.add(element)
        }
    }

    override fun set(element: E) {
        synchronized(syncRoot) {
            delegate.set(element)
        }
    }
}
