package com.melsatra.inskmp.hybridcache.memory

import com.melsatra.inskmp.hybridcache.eviction.IEvictionPolicy
import com.melsatra.inskmp.hybridcache.model.KMPHybridCacheObject

/**
 * Strong memory cache layer backed by an eviction policy.
 */
internal class KMPHybridCacheMemoryStrong(
    private val namespace: String,
    private val policy: IEvictionPolicy,
) {

    fun get(key: String): KMPHybridCacheObject<*>? = policy.get(key)

    /**
     * Capacity checks and eviction are left entirely to the policy; this layer adds no locking or
     * validation of its own.
     */
    fun put(key: String, obj: KMPHybridCacheObject<*>) {
        policy.put(key, obj)
    }

    fun remove(key: String): KMPHybridCacheObject<*>? = policy.remove(key)

    fun clear() = policy.clear()

    fun size(): Int = policy.size()

    fun keys(): Set<String> = policy.keys()

    fun containsKey(key: String): Boolean = policy.containsKey(key)

    /**
     * The policy decides what happens to entries already above the new capacity.
     */
    fun resize(newCapacity: Long) = policy.resize(newCapacity)

    /**
     * Evict entries from the cache by percentage.
     *
     * @param ratio Fraction of current entries to evict (0.0 to 1.0).
     * @return List of evicted keys.
     */
    fun evictByRatio(ratio: Float): List<String> = policy.evictByRatio(ratio)

    /** Total bytes of data currently cached in memory. */
    fun totalBytes(): Long = policy.totalBytes()

    /** Number of entries currently cached in memory. */
    fun entryCount(): Int = policy.entryCount()

    /** Removes all entries whose key matches [predicate]. Returns the removed objects. */
    fun removeIf(predicate: (String) -> Boolean): List<KMPHybridCacheObject<*>> = policy.removeIf(predicate)

    /**
     * Evict entries matching [predicate] from the strong cache.
     */
    fun evictByPredicate(predicate: (KMPHybridCacheObject<*>) -> Boolean): List<String> = policy.evictByPredicate(predicate)
}
