/*
 * Synchronizes every map operation on one monitor. The entries, keys and values views are wrapped
 * with that same monitor, so access through views serializes with the map. Compound operations do
 * their test and update in one locked step. It keeps its own syncRoot because it does not extend
 * ConcurrentMutableCollection.
 */
package com.melsatra.inskmp.foundation.concurrent

public class ConcurrentMutableMap<K, V>(
    lock: Any?,
    private val delegate: MutableMap<K, V>
) : MutableMap<K, V> {

    private val syncRoot: Any = lock ?: this

    public constructor() : this(null, LinkedHashMap())

    /**
     * Each read builds a new wrapper over the live delegate view, so removals through it change
     * the map.
     */
    override val entries: MutableSet<MutableMap.MutableEntry<K, V>>
        get() = synchronized(syncRoot) { ConcurrentMutableSet(syncRoot, delegate.entries) }

    override val keys: MutableSet<K>
        get() = synchronized(syncRoot) { ConcurrentMutableSet(syncRoot, delegate.keys) }

    override val size: Int
        get() = synchronized(syncRoot) { delegate.size }

    override val values: MutableCollection<V>
        get() = synchronized(syncRoot) { ConcurrentMutableCollection(syncRoot, delegate.values) }

    override fun isEmpty(): Boolean = synchronized(syncRoot) { delegate.isEmpty() }

    override fun containsKey(key: K): Boolean = synchronized(syncRoot) { delegate.containsKey(key) }

    override fun containsValue(value: V): Boolean =
        synchronized(syncRoot) { delegate.containsValue(value) }

    override fun get(key: K): V? = synchronized(syncRoot) { delegate[key] }

    override fun put(key: K, value: V): V? = synchronized(syncRoot) { delegate.put(key, value) }

    override fun putAll(from: Map<out K, V>) {
        synchronized(syncRoot) { delegate.putAll(from) }
    }

    override fun remove(key: K): V? = synchronized(syncRoot) { delegate.remove(key) }

    override fun clear() {
        synchronized(syncRoot) { delegate.clear() }
    }

    /**
     * A key mapped to null counts as missing here: defaultValue runs under the lock and overwrites
     * the null.
     */
    public fun getOrPut(key: K, defaultValue: () -> V): V {
        return synchronized(syncRoot) {
            delegate[key] ?: defaultValue().also { delegate[key] = it }
        }
    }

    /**
     * Unlike getOrPut, this tests containsKey, so an existing null mapping is kept. A null return
     * then means either a fresh insert or an existing null value.
     */
    public override fun putIfAbsent(key: K, value: V): V? {
        return synchronized(syncRoot) {
            if (delegate.containsKey(key)) delegate[key] else {
                delegate[key] = value
                null
            }
        }
    }

    public fun computeIfAbsent(key: K, mappingFunction: (K) -> V): V {
        return synchronized(syncRoot) {
            // Same lookup as getOrPut, but the key is passed to mappingFunction, which runs while
            // the lock is held.
            delegate[key] ?: mappingFunction(key).also { delegate[key] = it }
        }
    }

    /**
     * The comparison uses ==.
     */
    public override fun remove(key: K, value: V): Boolean {
        return synchronized(syncRoot) {
            // containsKey is tested first so that a missing key does not match a null value
            // argument.
            if (delegate.containsKey(key) && delegate[key] == value) {
                delegate.remove(key)
                true
            } else {
                false
            }
        }
    }

    public override fun replace(key: K, oldValue: V, newValue: V): Boolean {
        return synchronized(syncRoot) {
            // containsKey is tested first so that a missing key is not treated as holding a null
            // oldValue.
            if (delegate.containsKey(key) && delegate[key] == oldValue) {
                delegate[key] = newValue
                true
            } else {
                false
            }
        }
    }

    public override fun replace(key: K, value: V): V? {
        return synchronized(syncRoot) {
            // Writes only when the key exists and returns the previous value, or null when the key
            // is absent.
            if (key in delegate) delegate.put(key, value) else null
        }
    }

    /**
     * Gives the block the raw map under the lock, for multi-step work that must be atomic.
     */
    public fun <R> withMap(block: (MutableMap<K, V>) -> R): R {
        return synchronized(syncRoot) { block(delegate) }
    }
}
