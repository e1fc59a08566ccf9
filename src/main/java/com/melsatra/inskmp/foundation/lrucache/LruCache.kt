package com.melsatra.inskmp.foundation.lrucache

/**
 * A thread-safe least-recently-used cache.
 *
 * @param maxSize The maximum size of the cache before trimming.
 */
open class LruCache<K, V>(private val maxSize: Int) {

    private var currentSize = 0
    /**
     * The map is insertion-ordered. get() and put() remove and re-insert a key to move it to the
     * tail, so the head is always the least recently used.
     */
    private val map: LinkedHashMap<K, V> = LinkedHashMap()
    private val lock = Any()

    fun get(key: K): V? {
        synchronized(lock) {
            return map.remove(key)?.also { map[key] = it }
        }
    }

    fun peek(key: K): V? {
        synchronized(lock) {
            return map[key]
        }
    }

    fun containsKey(key: K): Boolean {
        synchronized(lock) {
            return map.containsKey(key)
        }
    }

    fun put(key: K, value: V): V? {
        synchronized(lock) {
            val previous = map.remove(key)
            if (previous != null) {
                // The old entry's size is subtracted before the new one is added, so currentSize
                // counts each key once.
                currentSize -= safeSizeOf(key, previous)
                entryRemoved(false, key, previous, value)
            }
            map[key] = value
            currentSize += safeSizeOf(key, value)
            // This can evict the entry just inserted if its size alone exceeds maxSize.
            trimToSize(maxSize)
            return previous
        }
    }

    fun remove(key: K): V? {
        synchronized(lock) {
            val removed = map.remove(key)
            if (removed != null) {
                currentSize -= safeSizeOf(key, removed)
                entryRemoved(false, key, removed, null)
            }
            return removed
        }
    }

    /**
     * Same loop as evictAll(), but it reports evicted=false.
     */
    fun clear() {
        synchronized(lock) {
            val iterator = map.iterator()
            while (iterator.hasNext()) {
                val (key, value) = iterator.next()
                iterator.remove()
                currentSize -= safeSizeOf(key, value)
                entryRemoved(false, key, value, null)
            }
        }
    }

    @Suppress("unused")
    fun size(): Int {
        synchronized(lock) {
            return currentSize
        }
    }

    @Suppress("unused")
    fun snapshot(): Map<K, V> {
        synchronized(lock) {
            // Returns a copy, so later cache changes don't show in it.
            return map.toMap()
        }
    }

    /**
     * Evicts from the head until currentSize <= maxSize, reporting evicted=true for each entry.
     */
    fun trimToSize(maxSize: Int) {
        synchronized(lock) {
            // The emptiness check ends the loop if sizeOf results leave currentSize above maxSize with
            // nothing left to evict.
            while (currentSize > maxSize && map.isNotEmpty()) {
                val (key, value) = map.entries.iterator().next()
                map.remove(key)
                currentSize -= safeSizeOf(key, value)
                entryRemoved(true, key, value, null)
            }
        }
    }

    /**
     * sizeOf is called on both add and remove. It must return the same value for a given entry, or
     * currentSize drifts.
     */
    private fun safeSizeOf(key: K, value: V): Int {
        return sizeOf(key, value)
    }

    /**
     * Sub-classes may override this method to adjust the cost of the cached values.
     *
     * @return the size of the entry specified by key and value. Defaults to 1.
     */
    protected open fun sizeOf(key: K, value: V): Int = 1

    /**
     * Callback for when an entry is removed.
     *
     * @param evicted true if the entry is being removed to make space, false if removed by put(), remove() or clear().
     * @param key key
     * @param oldValue old value
     * @param newValue new value, null if not replaced
     */
    protected open fun entryRemoved(evicted: Boolean, key: K, oldValue: V, newValue: V?) {}

    @Suppress("unused")
    fun evictAll() {
        synchronized(lock) {
            val iterator = map.iterator()
            while (iterator.hasNext()) {
                val (key, value) = iterator.next()
                iterator.remove()
                currentSize -= safeSizeOf(key, value)
                entryRemoved(true, key, value, null)
            }
        }
    }
}
