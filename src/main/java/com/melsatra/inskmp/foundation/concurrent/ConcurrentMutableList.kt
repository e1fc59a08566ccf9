/*
 * Adds list operations to the synchronized collection wrapper, all guarded by the same syncRoot.
 * It also offers helpers whose check and action run in one locked step. The private delegate here
 * is the same list handed to the superclass, so both layers act on one backing list.
 */
package com.melsatra.inskmp.foundation.concurrent

public class ConcurrentMutableList<E>(
    lock: Any?,
    private val delegate: MutableList<E>
) : MutableList<E>, ConcurrentMutableCollection<E>(lock, delegate) {

    /**
     * Uses its own monitor and a new ArrayList.
     */
    public constructor() : this(null, ArrayList())

    override fun get(index: Int): E {
        return synchronized(syncRoot) { delegate[index] }
    }

    override fun indexOf(element: E): Int {
        return synchronized(syncRoot) { delegate.indexOf(element) }
    }

    override fun lastIndexOf(element: E): Int {
        return synchronized(syncRoot) { delegate.lastIndexOf(element) }
    }

    override fun add(index: Int, element: E) {
        synchronized(syncRoot) { delegate.add(index, element) }
    }

    override fun addAll(index: Int, elements: Collection<E>): Boolean {
        return synchronized(syncRoot) { delegate.addAll(index, elements) }
    }

    override fun removeAt(index: Int): E {
        return synchronized(syncRoot) { delegate.removeAt(index) }
    }

    override fun set(index: Int, element: E): E {
        return synchronized(syncRoot) { delegate.set(index, element) }
    }

    override fun subList(fromIndex: Int, toIndex: Int): MutableList<E> {
        return synchronized(syncRoot) {
            // The sublist wrapper shares the parent's syncRoot, so writes through it and through
            // the parent lock the same monitor.
            ConcurrentMutableList(syncRoot, delegate.subList(fromIndex, toIndex))
        }
    }

    override fun listIterator(): MutableListIterator<E> {
        return synchronized(syncRoot) {
            SynchronizedMutableListIterator(syncRoot, delegate.listIterator())
        }
    }

    override fun listIterator(index: Int): MutableListIterator<E> {
        return synchronized(syncRoot) {
            SynchronizedMutableListIterator(syncRoot, delegate.listIterator(index))
        }
    }

    /**
     * Check and insert happen under one lock, so two threads adding the same absent element
     * produce one insert.
     */
    public fun addIfAbsent(element: E): Boolean {
        return synchronized(syncRoot) {
            if (delegate.contains(element)) false else {
                delegate.add(element)
                true
            }
        }
    }

    public fun getOrElse(index: Int, defaultValue: () -> E): E {
        return synchronized(syncRoot) {
            // An index that is negative or not below size calls defaultValue inside the lock
            // instead of throwing. For example, size 3 and index 3 return the default.
            if (index in delegate.indices) delegate[index] else defaultValue()
        }
    }

    /**
     * Copies the elements under the lock, so the caller can iterate the result without holding the
     * lock.
     */
    public fun snapshot(): List<E> {
        return synchronized(syncRoot) { delegate.toList() }
    }

    public fun <R> withList(block: (MutableList<E>) -> R): R {
        return synchronized(syncRoot) { block(delegate) }
    }
}
