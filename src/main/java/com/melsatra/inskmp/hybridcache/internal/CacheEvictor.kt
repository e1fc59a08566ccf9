/*
 * Handles cache eviction across namespaces: memory-pressure warnings, runtime capacity changes,
 * strong-to-weak demotion, and eviction driven by entry priority. Every method works on the shared
 * CacheState. Changes to the strong caches, weak caches, business keys and warning bookkeeping
 * happen while holding cacheLock. Size snapshots and evicted keys are gathered inside the lock.
 * Monitor updates and listener notifications run only after the lock is released.
 */
package com.melsatra.inskmp.hybridcache.internal

import com.melsatra.inskmp.hybridcache.config.CacheCapacity
import com.melsatra.inskmp.hybridcache.config.CacheNameSpace
import com.melsatra.inskmp.hybridcache.config.CachePriority
import com.melsatra.inskmp.hybridcache.config.ICacheKey
import com.melsatra.inskmp.hybridcache.config.MemoryPressureLevel
import com.melsatra.inskmp.hybridcache.event.KMPHybridCacheEventType
import com.melsatra.inskmp.hybridcache.event.KMPHybridCacheLevel
import com.melsatra.inskmp.hybridcache.model.KMPHybridCacheObject
import com.melsatra.inskmp.hybridcache.model.hybridCacheNowMillis
import com.melsatra.inskmp.hybridcache.util.KMPHybridCacheLogger
import com.melsatra.inskmp.hybridcache.util.KMPHybridCacheMonitor
import kotlin.concurrent.withLock

/**
 * 驱逐与清理实现。
 *
 * 负责：
 * - onMemoryWarning：按级别计算强层驱逐比例、反抖动、驱逐后清计数与业务键
 * - updateCapacity：运行时调整最大容量并驱逐
 */
internal class CacheEvictor(
    private val state: CacheState
) {

    /** 设置/清空内存告警处理前的回调。 */
    fun setOnBeforeMemoryWarning(callback: ((MemoryPressureLevel) -> Unit)?) {
        // Stored in shared state and invoked by onMemoryWarning before any eviction; null disables
        // it.
        state.onBeforeMemoryWarning = callback
    }

    /** 响应系统内存紧张级别，按比例驱逐强层，可选清空弱层。 */
    fun onMemoryWarning(level: MemoryPressureLevel) {
        // Throttling is checked first, so a skipped warning neither runs the callback nor evicts.
        if (shouldThrottle(level)) return

        // A throwing callback is logged and swallowed so that eviction still proceeds.
        runCatching {
            state.onBeforeMemoryWarning?.invoke(level)
        }.onFailure {
            KMPHybridCacheLogger.e("[global] onBeforeMemoryWarning callback failed, continue eviction", it)
        }

        val baseRatio = level.baseStrongEvictRatio
        val clearWeak = level.clearWeakPool
        KMPHybridCacheLogger.w("[global] onMemoryWarning: level=$level, base=$baseRatio, clearWeak=$clearWeak")

        // Returns the evicted keys per namespace plus size snapshots, so monitor and listener
        // calls can happen outside the lock.
        val (evictedByNs, affectedSnapshots) = state.cacheLock.withLock {
            val evictedByNs = linkedMapOf<String, List<String>>()

            // 1. 遍历所有强容量，计算并执行淘汰
            state.strongCaches.forEach { (nsName, cache) ->
                val priority = state.registeredNameSpaces[nsName]?.config?.priority ?: CachePriority.NORMAL
                // A namespace with no registered config is treated as NORMAL priority.
                val ratio = calculateEvictRatio(level, priority, cache.entryCount())
                // Namespaces whose ratio is zero are left out of evictedByNs, so they get no
                // snapshot and no events.
                if (ratio > 0f) {
                    val evicted = cache.evictByRatio(ratio)
                    // Recorded even when the list is empty, so the namespace still gets a size
                    // snapshot below.
                    evictedByNs[nsName] = evicted
                    if (evicted.isNotEmpty()) {
                        KMPHybridCacheLogger.d("[$nsName] evict ratio=$ratio (priority=$priority), evicted=${evicted.size}")
                    }
                }
            }

            // 2. 按需清空弱层
            if (level.clearWeakPool) {
                // Weak entries are cleared wholesale and produce no EVICT_DISCARD events.
                state.weakCaches.values.forEach { it.clear() }
            }

            // 3. 清除业务键映射，避免指向已被丢弃的缓存键
            evictedByNs.forEach { (nsName, evicted) ->
                evicted.forEach { key -> state.businessKeys[nsName]?.remove(key) }
            }

            // A snapshot is taken only for namespaces that had a positive ratio and still have a
            // strong cache.
            val snapshots = evictedByNs.keys.mapNotNull { nsName ->
                state.strongCaches[nsName]?.let { Triple(nsName, it.totalBytes().toLong(), it.entryCount()) }
            }
            evictedByNs to snapshots
        }

        affectedSnapshots.forEach { (nsName, totalBytes, entryCount) ->
            KMPHybridCacheMonitor.noteCurrentSize(nsName, totalBytes, entryCount)
        }

        // Emits one EVICT_DISCARD at STRONG level for each evicted key, after the lock is
        // released.
        evictedByNs.forEach { (nsName, evicted) ->
            evicted.forEach { key ->
                state.notifyListeners(KMPHybridCacheEventType.EVICT_DISCARD, nsName, key, KMPHybridCacheLevel.STRONG)
            }
        }
    }

    /** 基于级别基础比例和优先级计算应驱逐的比例；HIGH 级别下保证至少驱逐 1 个条目。 */
    private fun calculateEvictRatio(
        level: MemoryPressureLevel,
        priority: CachePriority,
        entryCount: Int
    ): Float {
        // CRITICAL ignores priority and requests eviction of the whole strong tier.
        if (level == MemoryPressureLevel.CRITICAL) return 1.0f
        
        // Worked example: a base of 0.2 and a factor of 1.5 give 0.3; a product above 1 is clamped
        // to 1.
        val ratio = (level.baseStrongEvictRatio * priority.factor).coerceIn(0f, 1f)
        
        // 严重情况下即使优先级高，也需要驱逐至少 1 个以缓解内存压力
        return if (level == MemoryPressureLevel.HIGH && ratio > 0f && entryCount > 0) {
            // Raises the ratio to at least one entry's share. For example, a ratio of 0.05 with 4
            // entries becomes 0.25.
            maxOf(ratio, 1.0f / entryCount)
        } else {
            ratio
        }
    }

    /** 反抖动：当前级别不高于上次级别（按 ordinal）且未过 throttleWindowMs 时不重复执行驱逐逻辑。 */
    private fun shouldThrottle(level: MemoryPressureLevel): Boolean {
        val shouldSkip = state.cacheLock.withLock {
            val now = hybridCacheNowMillis()
            val lastAt = state.lastWarningAt
            val lastLevel = state.lastWarningLevel
            val elapsed = now - lastAt
            // The first warning always passes because lastAt is 0. A level with a higher ordinal
            // than the last one also always passes. A repeat at the same or lower level is skipped
            // only while it falls inside the new level's window.
            if (lastAt > 0L && lastLevel != null && level.ordinal <= lastLevel.ordinal && elapsed < level.throttleWindowMs) {
                val window = level.throttleWindowMs
                KMPHybridCacheLogger.d("[global] onMemoryWarning throttled: level=$level, lastLevel=$lastLevel, elapsed=${elapsed}ms < ${window}ms")
                true
            } else {
                // Only warnings that are not throttled reset the timestamp, so the window counts
                // from the last warning that actually ran.
                state.lastWarningAt = now
                state.lastWarningLevel = level
                false
            }
        }
        if (shouldSkip) {
            // Recorded after the lock is released.
            KMPHybridCacheMonitor.recordThrottled()
        }
        return shouldSkip
    }

    /** 动态调整最大容量并立即尝试缩减至新限额以内。 */
    fun updateCapacity(nameSpace: CacheNameSpace<*, *>, newCapacity: CacheCapacity) {
        // Non-positive sizes are rejected before any state changes.
        if (newCapacity.maxSizeBytes <= 0L) {
            KMPHybridCacheLogger.w("[${nameSpace.name}] updateCapacity: ignored non-positive capacity=$newCapacity")
            return
        }
        val snapshot = state.cacheLock.withLock {
            // For an unknown namespace nothing is resized or recorded, but the debug log at the
            // end still runs.
            val strongCache = state.strongCaches[nameSpace.name] ?: return@withLock null
            strongCache.resize(newCapacity.maxSizeBytes)
            // Records the new limit in runtimeCapacityBytes after the resize.
            state.runtimeCapacityBytes[nameSpace.name] = newCapacity.maxSizeBytes
            Triple(nameSpace.name, strongCache.totalBytes().toLong(), strongCache.entryCount())
        }
        snapshot?.let { (nsName, totalBytes, entryCount) ->
            KMPHybridCacheMonitor.noteCurrentSize(nsName, totalBytes, entryCount)
        }
        KMPHybridCacheLogger.d("[${nameSpace.name}] updateCapacity: newCapacity=$newCapacity")
    }

    /** 强层 LRU 淘汰时将对象沉降到弱层 */
    fun onStrongEvict(namespace: String, obj: KMPHybridCacheObject<*>) {
        KMPHybridCacheLogger.d("[$namespace] LRU evict strong -> weak: key=${obj.key}")
        // The weak insert and the business-key removal happen together under the lock; listeners
        // are notified after it is released.
        state.cacheLock.withLock {
            state.weakCaches[namespace]?.put(obj.key, obj)
            state.businessKeys[namespace]?.remove(obj.key)
        }
        state.notifyListeners(KMPHybridCacheEventType.EVICT_TO_WEAK, namespace, obj.key, KMPHybridCacheLevel.STRONG)
    }

    /** 设置指定 entry 的优先级（值越大越抗驱逐）。 */
    fun <T : Any, K : ICacheKey> setEntryPriority(nameSpace: CacheNameSpace<T, K>, key: K, priority: Int): Boolean {
        // The key is resolved before taking the lock.
        val ck = nameSpace.resolveKey(key)
        return state.cacheLock.withLock {
            val strong = state.strongCaches[nameSpace.name] ?: return@withLock false
            // Only the strong tier is searched, so an entry held only in the weak tier yields
            // false.
            val obj = strong.get(ck) ?: return@withLock false
            obj.entryPriority = priority
            true
        }
    }

    /**
     * 优先级感知淘汰：主动驱逐优先级低于阈值的条目。
     *
     * @param nameSpace 命名空间
     * @param threshold 优先级阈值（< 此值被驱逐）
     * @return 被驱逐的 key 列表
     */
    fun <T : Any, K : ICacheKey> evictIfPriorityLower(nameSpace: CacheNameSpace<T, K>, threshold: Int): List<String> {
        // The strong cache is looked up before the lock is taken; eviction itself runs under the
        // lock.
        val strong = state.strongCaches[nameSpace.name] ?: return emptyList()
        val (evicted, snapshot) = state.cacheLock.withLock {
            val evictedKeys = strong.evictByPredicate { obj ->
                obj.entryPriority < threshold
            }
            evictedKeys.forEach { key ->
                state.weakCaches[nameSpace.name]?.remove(key)
                state.businessKeys[nameSpace.name]?.remove(key)
            }
            // Snapshot is null when nothing was evicted, which skips the monitor update.
            evictedKeys to evictedKeys.takeIf { it.isNotEmpty() }?.let {
                Triple(nameSpace.name, strong.totalBytes().toLong(), strong.entryCount())
            }
        }
        snapshot?.let { (nsName, totalBytes, entryCount) ->
            KMPHybridCacheMonitor.noteCurrentSize(nsName, totalBytes, entryCount)
        }
        // Listeners are notified outside the lock, one event per evicted key.
        evicted.forEach { key ->
            state.notifyListeners(KMPHybridCacheEventType.EVICT_DISCARD, nameSpace.name, key, KMPHybridCacheLevel.STRONG)
        }
        if (evicted.isNotEmpty()) {
            KMPHybridCacheLogger.d("[${nameSpace.name}] evictIfPriorityLower(threshold=$threshold): evicted=${evicted.size}")
        }
        return evicted
    }
}
