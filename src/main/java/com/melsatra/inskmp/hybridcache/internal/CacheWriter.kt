/*
 * Applies writes, single-key removals, predicate or prefix removals and clears for one namespace
 * across the shared CacheState: the strong and weak memory caches, the business-key map and the
 * disk cache. Memory and business-key changes always happen under state.cacheLock, while disk
 * calls run after the lock is released; only the disk-save callback in persistToDisk takes the
 * lock again. A set resolves the key, may be dropped by a fuzzy coverage check, then updates
 * memory, persists to disk and removes smaller fuzzy keys the new key covers. Finally it notifies
 * listeners and records metrics.
 */
package com.melsatra.inskmp.hybridcache.internal

import com.melsatra.inskmp.foundation.concurrent.ConcurrentMutableMap
import com.melsatra.inskmp.hybridcache.config.CacheNameSpace
import com.melsatra.inskmp.hybridcache.config.ICacheKey
import com.melsatra.inskmp.hybridcache.config.KMPHybridCacheType
import com.melsatra.inskmp.hybridcache.error.HybridCacheException
import com.melsatra.inskmp.hybridcache.event.KMPHybridCacheEventType
import com.melsatra.inskmp.hybridcache.event.KMPHybridCacheLevel
import com.melsatra.inskmp.hybridcache.memory.KMPHybridCacheMemoryStrong
import com.melsatra.inskmp.hybridcache.model.KMPHybridCacheObject
import com.melsatra.inskmp.hybridcache.model.hybridCacheNowMillis
import com.melsatra.inskmp.hybridcache.util.KMPHybridCacheLogger
import com.melsatra.inskmp.hybridcache.util.KMPHybridCacheMonitor
import kotlin.concurrent.withLock

/**
 * 写入/删除/清理操作的独立单元。
 */
internal class CacheWriter(
    private val state: CacheState,
) {

    fun <T : Any, K : ICacheKey> set(nameSpace: CacheNameSpace<T, K>, key: K, value: T, entryPriority: Int = 0) {
        // When monitoring is off, writeStart stays 0, and recordWriteIfEnabled returns before it
        // is ever read.
        val writeStart = if (KMPHybridCacheMonitor.enabled) hybridCacheNowMillis() else 0L
        val cacheKey = nameSpace.resolveKey(key)
        val type = nameSpace.config.cacheType

        warnIfNotRegistered(nameSpace.name, "set", cacheKey)

        // Computed once so that the coverage check before the write and the cleanup after it use
        // the same condition; both a keyMatcher and a fuzzy key are required.
        val fuzzyWithMatcher = nameSpace.keyMatcher != null && key.isFuzzy

        // fuzzy 短键反向覆盖检测
        if (fuzzyWithMatcher) {
            val matcher = nameSpace.keyMatcher
            val existingKeys = state.getBusinessKeys(nameSpace)
            // If any stored business key with a different cache key contains the new key, the set
            // returns here, with no memory or disk write, no event and no metric.
            for (existingKey in existingKeys) {
                val existingCacheKey = nameSpace.resolveKey(existingKey)
                if (existingCacheKey != cacheKey && matcher.contains(existingKey, key)) {
                    KMPHybridCacheLogger.d("[${nameSpace.name}] set skipped: $cacheKey is covered by existing larger key")
                    return
                }
            }
        }

        // 1. Memory update (skip for DISK_ONLY)
        var obj: KMPHybridCacheObject<T>? = null
        if (type != KMPHybridCacheType.DISK_ONLY) {
            // A missing estimator, or one that throws, gives a size of 0 bytes.
            val sizeBytes = try { nameSpace.sizeEstimator?.invoke(value) ?: 0L }
                            catch (_: Throwable) { KMPHybridCacheLogger.w("[${nameSpace.name}] sizeEstimator failed for key=$cacheKey, using 0"); 0L }

            state.cacheLock.withLock {
                // 记录业务 key
                if (nameSpace.keyMatcher != null) {
                    // Storing the business key by cache key feeds getBusinessKeys for later fuzzy
                    // checks. A repeated set for the same cache key replaces the earlier entry.
                    state.businessKeys.computeIfAbsent(nameSpace.name) { ConcurrentMutableMap() }[cacheKey] = key
                }
                // Dropping the weak entry keeps an older weak copy of this key from existing
                // beside the new strong entry.
                state.weakCaches[nameSpace.name]?.remove(cacheKey)
                obj = KMPHybridCacheObject(
                    key = cacheKey, namespace = nameSpace.name, value = value,
                    sizeBytes = sizeBytes,
                    originalBusinessKey = key as ICacheKey, entryPriority = entryPriority,
                )
                // If the namespace has no strong cache, obj is still built and passed to
                // persistToDisk, but it is never stored, so it will not be found there.
                @Suppress("UNCHECKED_CAST")
                val strong = state.strongCaches[nameSpace.name] as KMPHybridCacheMemoryStrong?
                strong?.put(cacheKey, obj)
            }
        } else if (nameSpace.keyMatcher != null) {
            // DISK_ONLY 但有 keyMatcher：仍需记录业务 key
            state.cacheLock.withLock {
                // Disk-only namespaces still record business keys so that fuzzy coverage checks
                // keep working for them.
                state.businessKeys.computeIfAbsent(nameSpace.name) { ConcurrentMutableMap() }[cacheKey] = key
            }
        }

        // 2. Disk write (skip for MEMORY_ONLY)
        if (type != KMPHybridCacheType.MEMORY_ONLY) {
            // obj is null for DISK_ONLY, so a successful save marks nothing as persisted.
            persistToDisk(nameSpace, key, cacheKey, value, obj)
        }

        // set 后清理被更大 fuzzy key 覆盖的更小 key
        if (fuzzyWithMatcher) {
            val matcher = nameSpace.keyMatcher
            val existingKeys = state.getBusinessKeys(nameSpace)
            // Keys the new key contains are collected; excluding the same cache key keeps the
            // entry just written.
            val toRemove = existingKeys.filter { existingKey ->
                nameSpace.resolveKey(existingKey) != cacheKey && matcher.contains(key, existingKey)
            }
            if (toRemove.isNotEmpty()) {
                for (rk in toRemove) {
                    // Each covered key goes through remove, so it gets its own disk removal and
                    // REMOVE event.
                    remove(nameSpace, rk)
                }
                KMPHybridCacheLogger.d("[${nameSpace.name}] set cleanup: removed ${toRemove.size} smaller keys covered by $cacheKey")
            }
        }

        KMPHybridCacheLogger.d("[${nameSpace.name}] set: key=$cacheKey, cacheType=$type")
        // The PUT event carries level STRONG for every cache type.
        state.notifyListeners(KMPHybridCacheEventType.PUT, nameSpace.name, cacheKey, KMPHybridCacheLevel.STRONG)
        recordWriteIfEnabled(nameSpace.name, cacheKey, writeStart)
    }

    /**
     * Memory entries and the business key are removed under the lock, the size is synced, and only
     * then is disk touched outside the lock. MEMORY_ONLY namespaces skip the disk step.
     */
    fun <T : Any, K : ICacheKey> remove(nameSpace: CacheNameSpace<T, K>, key: K) {
        val cacheKey = nameSpace.resolveKey(key)
        KMPHybridCacheLogger.d("[${nameSpace.name}] remove: key=$cacheKey")
        state.cacheLock.withLock {
            state.strongCaches[nameSpace.name]?.remove(cacheKey)
            state.weakCaches[nameSpace.name]?.remove(cacheKey)
            // 清理业务 key 映射
            state.businessKeys[nameSpace.name]?.remove(cacheKey)
        }
        syncCurrentSizeIfEnabled(nameSpace.name)
        KMPHybridCacheLogger.v("[${nameSpace.name}] remove: memory cleared for key=$cacheKey")
        val type = nameSpace.config.cacheType
        if (type != KMPHybridCacheType.MEMORY_ONLY) {
            try {
                // The disk file comes from the business key through resolveDiskFile, not from the
                // cache key string.
                state.diskCache?.remove(nameSpace, cacheKey, nameSpace.resolveDiskFile(key))
                KMPHybridCacheLogger.v("[${nameSpace.name}] remove: disk cleared for key=$cacheKey")
            } catch (t: Throwable) {
                // Disk failures are handed to state.handleError instead of being thrown directly
                // from this method.
                state.handleError(HybridCacheException.DiskIOError(nameSpace.name, cacheKey, HybridCacheException.Operation.REMOVE, "disk remove failed", t))
            }
        }
        state.notifyListeners(KMPHybridCacheEventType.REMOVE, nameSpace.name, cacheKey, KMPHybridCacheLevel.ALL)
    }

    fun <T : Any, K : ICacheKey> removeByPrefix(nameSpace: CacheNameSpace<T, K>, prefix: String) {
        KMPHybridCacheLogger.d("[${nameSpace.name}] removeByPrefix: prefix=$prefix")
        removeIf(nameSpace) { it.startsWith(prefix) }
    }

    /**
     * The predicate sees resolved cache-key strings. Only keys found in the strong or weak memory
     * caches are collected, so entries present only on disk are not matched.
     */
    fun <T : Any, K : ICacheKey> removeIf(nameSpace: CacheNameSpace<T, K>, predicate: (String) -> Boolean) {
        // 收集需要删除的 key，但不在 cacheLock 内做磁盘 IO
        val (keysToRemove, postInfo) = state.cacheLock.withLock {
            val strong = state.strongCaches[nameSpace.name]
            val strongRemoved = strong?.removeIf(predicate) ?: emptyList()
            val weakRemoved = state.weakCaches[nameSpace.name]?.removeIf(predicate) ?: emptySet()
            // The set union collapses keys held in both strong and weak caches into one removal.
            val allRemoved = strongRemoved.map { it.key }.toSet() + weakRemoved
            for (rk in allRemoved) {
                state.businessKeys[nameSpace.name]?.remove(rk)
            }
            // The size snapshot is taken inside the lock, and only when something was removed and
            // a strong cache exists.
            val info = if (allRemoved.isNotEmpty() && strong != null) {
                strong.totalBytes() to strong.entryCount()
            } else null
            allRemoved to info
        }
        // Unpacks the pair returned from the locked block.
        val (removedKeys, sizeInfo) = keysToRemove to postInfo

        if (sizeInfo != null) {
            val (total, count) = sizeInfo
            // Unlike syncCurrentSizeIfEnabled, this call does not check
            // KMPHybridCacheMonitor.enabled first.
            KMPHybridCacheMonitor.noteCurrentSize(nameSpace.name, total, count)
        }

        // 磁盘 IO 在 cacheLock 外执行，避免阻塞其他线程
        val type = nameSpace.config.cacheType
        if (type != KMPHybridCacheType.MEMORY_ONLY && removedKeys.isNotEmpty()) {
            for (key in removedKeys) {
                try {
                    // Each key is attempted on its own, so one failing disk removal does not stop
                    // the rest.
                    state.diskCache?.removeByKey(nameSpace, key)
                } catch (t: Throwable) {
                    state.handleError(HybridCacheException.DiskIOError(nameSpace.name, key, HybridCacheException.Operation.REMOVE, "disk removeByKey failed in removeIf", t))
                }
            }
        }

        KMPHybridCacheLogger.d("[${nameSpace.name}] removeIf: removed ${removedKeys.size} keys")
        if (removedKeys.isNotEmpty()) {
            // A single BATCH_REMOVE event carries all keys joined by commas, for example "a,b". No
            // event is sent when nothing was removed.
            state.notifyListeners(
                KMPHybridCacheEventType.BATCH_REMOVE, nameSpace.name,
                removedKeys.joinToString(","), KMPHybridCacheLevel.ALL,
            )
        }
    }

    /**
     * Empties memory, business keys and, unless MEMORY_ONLY, the namespace's disk storage. Unlike
     * remove, it sends no listener event.
     */
    fun clear(nameSpace: CacheNameSpace<*, *>) {
        KMPHybridCacheLogger.d("[${nameSpace.name}] clear")
        state.cacheLock.withLock {
            state.strongCaches[nameSpace.name]?.clear()
            state.weakCaches[nameSpace.name]?.clear()
            // 清理业务 key 映射
            state.businessKeys[nameSpace.name]?.clear()
        }
        syncCurrentSizeIfEnabled(nameSpace.name)
        val type = nameSpace.config.cacheType
        if (type != KMPHybridCacheType.MEMORY_ONLY) {
            try {
                state.diskCache?.clearAll(nameSpace)
            } catch (t: Throwable) {
                state.handleError(HybridCacheException.DiskIOError(nameSpace.name, null, HybridCacheException.Operation.CLEAR, "disk clear failed", t))
            }
        }
    }

    // ========================================================================
    // Helper: 磁盘持久化
    // ========================================================================

    /** 将值持久化到磁盘，成功后标记缓存对象已落盘 */
    internal fun <T : Any, K : ICacheKey> persistToDisk(
        nameSpace: CacheNameSpace<T, K>,
        key: K,
        cacheKey: String,
        value: T,
        originalObj: KMPHybridCacheObject<T>?,
    ) {
        val disk = state.diskCache
        // Without a disk cache the value stays only in memory, and the object is never marked as
        // persisted.
        if (disk == null) {
            KMPHybridCacheLogger.w("[${nameSpace.name}] persistToDisk: diskCache not initialized, skip persist for key=$cacheKey")
            return
        }
        KMPHybridCacheLogger.v("[${nameSpace.name}] persistToDisk: start for key=$cacheKey")
        // The callback may run after later writes to the same key, which is why success re-checks
        // the current object.
        disk.save(nameSpace, cacheKey, value, nameSpace.resolveDiskFile(key)) { success, throwable ->
            if (success) {
                KMPHybridCacheLogger.v("[${nameSpace.name}] persistToDisk: success for key=$cacheKey")
                // 落盘成功后标记缓存对象为已持久化
                if (originalObj != null) {
                    state.cacheLock.withLock {
                        val currentObj = state.strongCaches[nameSpace.name]?.get(cacheKey)
                        // 仅当缓存对象未被替换时才标记
                        if (currentObj === originalObj) {
                            originalObj.isPersisted = true
                        }
                    }
                }
            } else {
                // HybridCacheException thrown by handleError is swallowed inside the callback, so
                // the DISK_WRITE_FAIL event below still fires.
                try {
                    state.handleError(HybridCacheException.DiskIOError(nameSpace.name, cacheKey, HybridCacheException.Operation.SET, "disk write failed", throwable))
                } catch (_: HybridCacheException) {
                    // 回调中不向外抛出异常
                }
                state.notifyListeners(KMPHybridCacheEventType.DISK_WRITE_FAIL, nameSpace.name, cacheKey, KMPHybridCacheLevel.DISK)
            }
        }
    }

    // ========================================================================
    // 监控埋点 — 写入
    // ========================================================================

    /** 未初始化或命名空间未注册时输出警告 */
    private fun warnIfNotRegistered(namespace: String, op: String, cacheKey: String) {
        // With no global config, only the initialization warning is logged, and the registration
        // check is skipped.
        if (state.globalConfig == null) {
            KMPHybridCacheLogger.w("[$namespace] $op before setGlobalConfig, key=$cacheKey (HybridCache not initialized)")
            return
        }
        // Unregistered namespaces only log a warning; the write continues.
        if (!state.registeredNameSpaces.containsKey(namespace)) {
            KMPHybridCacheLogger.w("[$namespace] $op before register, key=$cacheKey (namespace not registered)")
        }
    }

    /** 记录写入指标（仅开启时执行，未开启零开销） */
    internal fun recordWriteIfEnabled(namespace: String, cacheKey: String, startTime: Long) {
        if (!KMPHybridCacheMonitor.enabled) return
        // The duration is measured from the start of set through disk persistence, cleanup and
        // listener notification.
        val durationMs = hybridCacheNowMillis() - startTime
        val values = state.cacheLock.withLock {
            // A namespace without a strong cache reports -1 bytes and 0 entries.
            val c = state.strongCaches[namespace]
            (c?.totalBytes() ?: -1L) to (c?.entryCount() ?: 0)
        }
        KMPHybridCacheMonitor.recordWrite(namespace, durationMs, values.first)
        KMPHybridCacheMonitor.updateCount(namespace, values.second)
    }

    /** 刷新当前内存大小（仅开启时执行） */
    private fun syncCurrentSizeIfEnabled(namespace: String) {
        if (!KMPHybridCacheMonitor.enabled) return
        // Reads the strong cache's size under the lock, using the same -1 and 0 defaults as
        // recordWriteIfEnabled.
        val pair = state.cacheLock.withLock {
            val c = state.strongCaches[namespace]
            (c?.totalBytes() ?: -1L) to (c?.entryCount() ?: 0)
        }
        KMPHybridCacheMonitor.noteCurrentSize(namespace, pair.first, pair.second)
    }

}
