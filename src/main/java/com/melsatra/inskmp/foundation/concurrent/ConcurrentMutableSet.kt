/*
 * Set form of the synchronized collection wrapper. By default it is backed by an insertion-ordered
 * LinkedHashSet, and withSet runs multi-step work under the lock.
 */
package com.melsatra.inskmp.foundation.concurrent

public class ConcurrentMutableSet<E>(
    lock: Any?,
    private val delegate: MutableSet<E>
) : MutableSet<E>, ConcurrentMutableCollection<E>(lock, delegate) {

    public constructor() : this(null, LinkedHashSet())

    public fun <R> withSet(block: (MutableSet<E>) -> R): R {
        return synchronized(syncRoot) { block(delegate) }
    }
}
