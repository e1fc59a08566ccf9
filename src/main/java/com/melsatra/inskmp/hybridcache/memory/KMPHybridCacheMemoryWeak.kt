package com.melsatra.inskmp.hybridcache.memory

import com.melsatra.inskmp.foundation.concurrent.ConcurrentMutableSet
import com.melsatra.inskmp.foundation.weakpool.WeakResourcePool
import com.melsatra.inskmp.foundation.weakpool.createWeakResourcePool
import com.melsatra.inskmp.hybridcache.model.KMPHybridCacheObject
import com.melsatra.inskmp.hybridcache.util.KMPHybridCacheLogger

/**
 * Weak reference memory layer. Keys are tracked separately so the layer can be enumerated.
 */
internal class KMPHybridCacheMemoryWeak(
    private val namespace: String,
) {
    /**
     * Holds objects only weakly, so any entry can vanish once nothing else references it.
     */
    private val pool: WeakResourcePool<KMPHybridCacheObject<*>> = createWeakResourcePool(30_000L)

    // Key index: trackedKeys caches all keys that were put, used by keys() and removeIf() for batch operations.
    private val trackedKeys = ConcurrentMutableSet<String>()

    /**
     * The eviction callback keeps trackedKeys in step with the pool. Without it, keys of reclaimed
     * objects would stay listed in keys() and size() indefinitely.
     */
    init {
        // Register eviction callback to sync trackedKeys when weak refs expire
        pool.setOnResourceEvicted { key ->
            trackedKeys.remove(key)
            KMPHybridCacheLogger.d("[$namespace] Weak ref expired: $key")
        }
    }

    /** Returns a strong reference to the cached object, or null if GC has reclaimed it. */
    fun get(key: String): KMPHybridCacheObject<*>? = pool.get(key)

    /**
     * Caches [obj] as a weak reference and tracks its key.
     */
    fun put(key: String, obj: KMPHybridCacheObject<*>) {
        pool.put(key, obj)
        // size() and keys() count tracked keys, not live objects, so they can include entries
        // already reclaimed whose callback has not yet run.
        trackedKeys.add(key)
    }

    /** Removes the weak reference for [key]. Returns the held object, or null if already GC'd. */
    fun remove(key: String): KMPHybridCacheObject<*>? {
        // Read before removing so the caller still gets the object; null if it was already
        // reclaimed.
        val obj = pool.get(key)
        pool.remove(key)
        trackedKeys.remove(key)
        return obj
    }

    /** Clears this weak reference layer. */
    fun clear() {
        // Remove all tracked keys from the pool
        for (key in trackedKeys.withSet { it.toSet() }) {
            pool.remove(key)
        }
        trackedKeys.clear()
    }

    /**
     * Batch invalidates all entries whose key matches [predicate].
     * Uses trackedKeys to enumerate indexed entries.
     *
     * @param predicate Predicate to match keys for invalidation.
     * @return Set of invalidated keys.
     */
    fun removeIf(predicate: (String) -> Boolean): Set<String> {
        // The filter runs inside withSet and yields a separate list, so removal below does not
        // mutate the set being filtered.
        val keysToRemove = trackedKeys.withSet { keys -> keys.filter(predicate) }
        for (key in keysToRemove) {
            pool.remove(key)
            trackedKeys.remove(key)
        }
        return keysToRemove.toSet()
    }

    /** Number of entries currently tracked in the weak layer. */
    fun size(): Int = trackedKeys.withSet { it.size }

    /** Keys currently in the weak layer. */
    fun keys(): Set<String> = trackedKeys.withSet { it.toSet() }
}
