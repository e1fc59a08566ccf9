/*
 * Wraps a byte-limited LruCache as an IEvictionPolicy for one namespace. Each entry's weight comes
 * from sizeEstimator applied to the stored object's value, falling back to 1024, and
 * cache-reported evictions are forwarded to onEvict. The cache is held in a var so resize can swap
 * in a new one and replay a snapshot of the current entries. The bulk operations take a snapshot
 * first, then remove keys one by one from the live cache.
 */
package com.melsatra.inskmp.hybridcache.eviction

import com.melsatra.inskmp.foundation.lrucache.LruCache
import com.melsatra.inskmp.hybridcache.config.CacheCapacity
import com.melsatra.inskmp.hybridcache.model.KMPHybridCacheObject
import com.melsatra.inskmp.hybridcache.util.DataSize
import com.melsatra.inskmp.hybridcache.util.KMPHybridCacheLogger

/**
 * LRU 淘汰策略，基于 com.melsatra.inskmp.foundation.lrucache.LruCache。
 */
public class LruEvictionPolicy(
    private val namespace: String,
    private var capacity: CacheCapacity,
    private val sizeEstimator: ((Any) -> Long)? = null,
    private val onEvict: ((KMPHybridCacheObject<*>) -> Unit)? = null,
) : IEvictionPolicy {

    /**
     * Replaced by resize; every other member reads this field, so it must always be the cache
     * built for the current capacity.
     */
    private var lruCache: LruCache<String, KMPHybridCacheObject<*>> = buildLruCache(capacity)

    /**
     * 构建 LruCache 的统一入口：按字节大小限制容量。
     */
    private fun buildLruCache(cap: CacheCapacity): LruCache<String, KMPHybridCacheObject<*>> {
        // LruCache takes an Int limit, so larger byte counts are clamped: 3_000_000_000 becomes
        // 2_147_483_647.
        val maxBytes = cap.maxSizeBytes.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
        return object : LruCache<String, KMPHybridCacheObject<*>>(maxBytes) {
            override fun sizeOf(key: String, value: KMPHybridCacheObject<*>): Int {
                // 未提供 sizeEstimator 时每个条目按 1KB 计
                if (sizeEstimator == null) {
                    KMPHybridCacheLogger.e("[$namespace] BySize 模式需要 sizeEstimator，使用 1KB 作为 fallback")
                    return 1024
                }
                return try {
                    val estimated = sizeEstimator.invoke(value.value)
                    // Clamping keeps each weight positive and within Int: an estimate of 0 counts
                    // as 1, and 5_000_000_000 counts as Int.MAX_VALUE.
                    estimated.coerceIn(1L, Int.MAX_VALUE.toLong()).toInt()
                } catch (t: Throwable) {
                    KMPHybridCacheLogger.e("[$namespace] sizeEstimator 异常，使用 1KB 作为 fallback", t)
                    1024
                }
            }

            override fun entryRemoved(
                evicted: Boolean,
                key: String,
                oldValue: KMPHybridCacheObject<*>,
                newValue: KMPHybridCacheObject<*>?,
            ) {
                // Only removals the cache reports with evicted set reach onEvict; calls with
                // evicted false are ignored.
                if (evicted) {
                    KMPHybridCacheLogger.d("[$namespace] LRU evict: $key")
                    onEvict?.invoke(oldValue)
                }
            }
        }
    }

    override fun get(key: String): KMPHybridCacheObject<*>? = lruCache.get(key)

    override fun put(key: String, value: KMPHybridCacheObject<*>): KMPHybridCacheObject<*>? = lruCache.put(key, value)

    override fun remove(key: String): KMPHybridCacheObject<*>? = lruCache.remove(key)

    override fun clear() {
        lruCache.clear()
    }

    override fun size(): Int = lruCache.size()

    override fun keys(): Set<String> = lruCache.snapshot().keys

    override fun containsKey(key: String): Boolean = lruCache.containsKey(key)

    /**
     * Returns lruCache.size() widened to Long, whereas entryCount counts snapshot entries.
     */
    override fun totalBytes(): Long = lruCache.size().toLong()

    override fun entryCount(): Int = lruCache.snapshot().size

    override fun resize(newMaxSize: Long) {
        val newCapacity = CacheCapacity.BySize(DataSize.bytes(newMaxSize))
        // Returns early when the requested limit equals the current capacity, so no rebuild or
        // replay happens.
        if (newCapacity == capacity) return

        val oldCapacity = capacity
        // The snapshot must be taken before the swap, because afterwards lruCache is the new,
        // empty cache.
        val snapshot = lruCache.snapshot()
        lruCache = buildLruCache(newCapacity)
        capacity = newCapacity

        // Entries are re-put in snapshot order, so the new limit applies as they are added.
        snapshot.forEach { (key, item) ->
            lruCache.put(key, item)
        }

        KMPHybridCacheLogger.d(
            "[$namespace] Resized capacity: old=$oldCapacity → new=$newCapacity, " +
                    "migrated ${snapshot.size} entries",
        )
    }

    override fun evictByRatio(ratio: Float): List<String> {
        val snapshot = lruCache.snapshot()
        // The count is truncated: 10 entries at ratio 0.25 give 2, and 3 entries at 0.3 give 0,
        // which returns an empty list.
        val evictCount = (snapshot.size * ratio).toInt()
        if (evictCount <= 0) return emptyList()

        // 从最久未使用的条目开始淘汰
        val keysToEvict = snapshot.keys.take(evictCount)
        val evictedKeys = mutableListOf<String>()

        // Each chosen key is added to the result even if remove found nothing for it.
        keysToEvict.forEach { key ->
            lruCache.remove(key)
            evictedKeys.add(key)
        }

        KMPHybridCacheLogger.d("[$namespace] evictByRatio: ratio=$ratio, evicted=${evictedKeys.size} entries")
        return evictedKeys
    }

    override fun removeIf(predicate: (String) -> Boolean): List<KMPHybridCacheObject<*>> {
        // Only keys whose remove returned an object are collected, so the result holds the removed
        // objects, not keys.
        return buildList {
            lruCache.snapshot().keys
                .filter { predicate(it) }
                .forEach { key -> lruCache.remove(key)?.let(::add) }
        }
    }

    override fun evictByPredicate(predicate: (KMPHybridCacheObject<*>) -> Boolean): List<String> {
        val snapshot = lruCache.snapshot()
        val evictedKeys = mutableListOf<String>()

        // The predicate sees each snapshot item; matching keys are removed from the live cache and
        // returned in snapshot order.
        snapshot.forEach { (key, item) ->
            if (predicate(item)) {
                lruCache.remove(key)
                evictedKeys.add(key)
            }
        }

        if (evictedKeys.isNotEmpty()) {
            KMPHybridCacheLogger.d("[$namespace] evictByPredicate: evicted=${evictedKeys.size} entries")
        }

        return evictedKeys
    }
}
