/*
 * Answers reads for a namespace by trying, in order, an optional fuzzy match against remembered
 * business keys, the strong in-memory map, the weak map and then the disk store, and promotes weak
 * and disk hits into the strong map. All map access goes through state.cacheLock, while listener
 * notifications and monitor calls happen after the lock is released. getOrCreate builds on get: on
 * a full miss it runs the loader inside a per-key flight and stores a non-null result through the
 * writer supplied lazily by the constructor. Loader and disk failures are passed to
 * state.handleError and reported as a null result.
 */
package com.melsatra.inskmp.hybridcache.internal

import com.melsatra.inskmp.foundation.concurrent.ConcurrentMutableMap
import com.melsatra.inskmp.hybridcache.concurrent.SingleFlightManager
import com.melsatra.inskmp.hybridcache.config.CacheNameSpace
import com.melsatra.inskmp.hybridcache.config.ICacheKey
import com.melsatra.inskmp.hybridcache.config.KMPHybridCacheType
import com.melsatra.inskmp.hybridcache.error.HybridCacheException
import com.melsatra.inskmp.hybridcache.event.KMPHybridCacheEventType
import com.melsatra.inskmp.hybridcache.event.KMPHybridCacheLevel
import com.melsatra.inskmp.hybridcache.model.KMPHybridCacheObject
import com.melsatra.inskmp.hybridcache.model.hybridCacheNowMillis
import com.melsatra.inskmp.hybridcache.util.KMPHybridCacheLogger
import com.melsatra.inskmp.hybridcache.util.KMPHybridCacheMonitor
import kotlin.concurrent.withLock

/**
 * 查询管线，负责 get/getOrCreate/containsInMemory/memorySize/memoryKeys。
 *
 * 查询顺序：模糊匹配 → 强引用 → 弱引用 → 磁盘 → 全部未命中
 */
internal class CacheReader(
    private val state: CacheState,
    private val writer: () -> CacheWriter,
) {

    /**
     * Shared by every getOrCreate call on this reader; flights are keyed by namespace plus
     * resolved cache key, so different namespaces never share one.
     */
    private val loaderFlight = SingleFlightManager()

    // ---- 公开 API ----

    fun <T : Any, K : ICacheKey> get(
        nameSpace: CacheNameSpace<T, K>,
        key: K,
    ): T? {
        // The clock is read only when monitoring is on; otherwise 0 is kept and
        // recordReadIfEnabled checks the flag again before using it.
        val readStart = if (KMPHybridCacheMonitor.enabled) hybridCacheNowMillis() else 0L
        // The resolved string key is what all in-memory maps, disk lookups and log lines use; the
        // typed key is kept for fuzzy matching and disk file resolution.
        val cacheKey = nameSpace.resolveKey(key)
        val cacheType = nameSpace.config.cacheType
        // Only logs a warning; the lookup continues even when global config or registration is
        // missing.
        warnIfNotRegistered(nameSpace.name, "get", cacheKey)
        KMPHybridCacheLogger.v("[${nameSpace.name}] get: key=$cacheKey, cacheType=$cacheType")

        // 0. 模糊匹配（fuzzy=true 且配置了 keyMatcher 时）
        if (nameSpace.keyMatcher != null && key.isFuzzy) {
            // Candidates come only from keys remembered in state.businessKeys, so data that exists
            // only on disk is never a fuzzy candidate.
            val bestMatch = findBestMatch(nameSpace, key)
            if (bestMatch != null) {
                // A fuzzy hit is read from the strong map alone and does not depend on cacheType;
                // if it finds nothing, the exact-key lookup below still runs.
                val matchedKey = nameSpace.resolveKey(bestMatch)
                KMPHybridCacheLogger.d("[${nameSpace.name}] Fuzzy match hit: $cacheKey -> $matchedKey")
                // 模糊匹配命中：直接用匹配到的 cacheKey 从 memory 取
                val hit = getFromStrong<T>(nameSpace.name, matchedKey)
                if (hit != null) {
                    recordReadIfEnabled(nameSpace.name, matchedKey, readStart, KMPHybridCacheLevel.STRONG)
                    return hit
                }
            }
        }

        // 1. 强引用
        if (cacheType != KMPHybridCacheType.DISK_ONLY) {
            val strongHit = getFromStrong<T>(nameSpace.name, cacheKey)
            if (strongHit != null) {
                recordReadIfEnabled(nameSpace.name, cacheKey, readStart, KMPHybridCacheLevel.STRONG)
                return strongHit
            }

            // 2. 弱引用（命中后晋升到强引用）
            val weakHit = getFromWeak<T>(nameSpace.name, cacheKey)
            // A weak hit has already been moved into the strong map by getFromWeak, so the strong
            // map's size has changed and is reported below.
            if (weakHit != null) {
                recordReadIfEnabled(nameSpace.name, cacheKey, readStart, KMPHybridCacheLevel.WEAK)
                syncCurrentSizeIfEnabled(nameSpace.name)
                return weakHit
            }
        }

        // 3. 磁盘
        if (cacheType != KMPHybridCacheType.MEMORY_ONLY) {
            // For DISK_ONLY this is the first level tried after any fuzzy match; MEMORY_ONLY skips
            // it and goes straight to the miss.
            val diskHit = getFromDisk(nameSpace, key, cacheKey)
            if (diskHit != null) {
                recordReadIfEnabled(nameSpace.name, cacheKey, readStart, KMPHybridCacheLevel.DISK)
                // DISK_ONLY hits are not promoted in getFromDisk, so the strong map size has not
                // changed and there is nothing to sync.
                if (cacheType != KMPHybridCacheType.DISK_ONLY) {
                    syncCurrentSizeIfEnabled(nameSpace.name)
                }
                return diskHit
            }
        }

        // 4. 未命中
        KMPHybridCacheLogger.d("[${nameSpace.name}] All miss: $cacheKey")
        // A full miss is still recorded with its elapsed time, under the ALL level.
        recordReadIfEnabled(nameSpace.name, cacheKey, readStart, KMPHybridCacheLevel.ALL)
        return null
    }

    /**
     * With no loader on the namespace this behaves exactly like get, so it never writes to the
     * cache.
     */
    fun <T : Any, K : ICacheKey> getOrCreate(
        nameSpace: CacheNameSpace<T, K>,
        key: K,
    ): T? {
        val loader = nameSpace.loader
        if (loader == null) {
            KMPHybridCacheLogger.v("[${nameSpace.name}] getOrCreate: no loader configured, fallback to get()")
            return get(nameSpace, key)
        }
        return getOrCreate(nameSpace, key, loader)
    }

    fun <T : Any, K : ICacheKey> getOrCreate(
        nameSpace: CacheNameSpace<T, K>,
        key: K,
        loader: (K) -> T?,
    ): T? {
        // The fast path runs outside the flight, so concurrent hits never wait on a loader.
        val cached = get(nameSpace, key)
        if (cached != null) {
            return cached
        }

        val cacheKey = nameSpace.resolveKey(key)
        KMPHybridCacheLogger.d("[${nameSpace.name}] getOrCreate: all levels miss, entering loader flight for key=$cacheKey")
        // For example namespace "user" and resolved key "42" give the flight key "user::42".
        val flightKey = "${nameSpace.name}::$cacheKey"
        // Inside the flight, get is run again before the loader, so a value stored by an earlier
        // flight for the same key is returned instead of loading it again.
        return loaderFlight.execute(flightKey) {
            // double-check：其他线程可能已通过 loader 写入
            val rechecked = get(nameSpace, key)
            if (rechecked != null) {
                rechecked
            } else {
                try {
                    KMPHybridCacheLogger.d("[${nameSpace.name}] getOrCreate: invoking loader for key=$cacheKey")
                    val value: T? = loader(key)
                    // A null result is returned to the caller but is not cached, so the next call
                    // for this key invokes the loader again.
                    if (value == null) {
                        KMPHybridCacheLogger.d("[${nameSpace.name}] getOrCreate: loader returned null for key=$cacheKey")
                    } else {
                        KMPHybridCacheLogger.d("[${nameSpace.name}] getOrCreate: loader succeeded, writing cache for key=$cacheKey")
                        // The writer decides which levels receive the value; this reader only
                        // supplies the namespace, typed key and value.
                        writer().set(nameSpace, key, value)
                    }
                    value
                } catch (e: Throwable) {
                    // Any Throwable from the loader or from the write is wrapped as a LoaderError
                    // for the given namespace and resolved key.
                    state.handleError(
                        HybridCacheException.LoaderError(
                            namespace = nameSpace.name,
                            key = cacheKey,
                            message = "loader threw exception",
                            cause = e,
                        )
                    )
                    // After a failure the caller receives null, the same result as a loader that
                    // returned nothing.
                    null
                }
            }
        }
    }

    /**
     * Checks membership only and never promotes, so a weak entry stays weak; the disk level is
     * never consulted.
     */
    fun <T : Any, K : ICacheKey> containsInMemory(
        nameSpace: CacheNameSpace<T, K>,
        key: K,
    ): Boolean {
        val cacheKey = nameSpace.resolveKey(key)
        val result = state.cacheLock.withLock {
            (state.strongCaches[nameSpace.name]?.containsKey(cacheKey) == true) ||
                state.weakCaches[nameSpace.name]?.get(cacheKey) != null
        }
        KMPHybridCacheLogger.v("[${nameSpace.name}] containsInMemory: key=$cacheKey, result=$result")
        return result
    }

    /**
     * Adds the two map sizes, so a key held in both maps at once counts twice here.
     */
    fun memorySize(nameSpace: CacheNameSpace<*, *>): Int {
        return state.cacheLock.withLock {
            val strongSize = state.strongCaches[nameSpace.name]?.entryCount() ?: 0
            val weakSize = state.weakCaches[nameSpace.name]?.size() ?: 0
            strongSize + weakSize
        }
    }

    /**
     * A set union, so a key present in both maps appears only once, unlike the count from
     * memorySize.
     */
    fun memoryKeys(nameSpace: CacheNameSpace<*, *>): Set<String> {
        return state.cacheLock.withLock {
            state.strongCaches[nameSpace.name]?.keys().orEmpty() +
                state.weakCaches[nameSpace.name]?.keys().orEmpty()
        }
    }

    // ---- 模糊匹配 ----

    /**
     * 在该 NameSpace 的内存缓存中查找与 request 最匹配的 element。
     *
     * 仅遍历 [state.businessKeys] 中该 NameSpace 的 element（即内存中实际存在的），
     * 排除磁盘独有的数据，保证查询优先走内存。
     */
    private fun <T : Any, K : ICacheKey> findBestMatch(
        nameSpace: CacheNameSpace<T, K>,
        request: K,
    ): K? {
        // Without a matcher there is nothing to compare, so no fuzzy candidate exists.
        val matcher = nameSpace.keyMatcher ?: return null

        // 遍历 businessKeys，用 matcher 判断是否包含 request
        val elements = state.getBusinessKeys(nameSpace)
        // The stored business keys are treated as the namespace's key type K without any check;
        // matcher.contains receives them as such.
        @Suppress("UNCHECKED_CAST")
        val typedElements = elements as Iterable<K>

        // 筛选匹配的 element
        val matched = typedElements.filter { matcher.contains(it, request) }
        // For example, with candidates [a, b, c], compare(a, b) > 0 makes b the best, and
        // compare(b, c) <= 0 keeps b; ties keep the earlier candidate.
        if (matched.isEmpty()) return null

        // 返回最具体的
        var best = matched.first()
        // A single linear pass with no sorting; the result depends only on how compare orders the
        // candidates.
        for (i in 1 until matched.size) {
            if (matcher.compare(best, matched[i]) > 0) {
                best = matched[i]
            }
        }
        return best
    }

    // ---- 查询层级 ----

    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> getFromStrong(namespace: String, cacheKey: String): T? {
        // Only the map read is done under the lock; the cast and logging happen outside it.
        val obj = state.cacheLock.withLock {
            state.strongCaches[namespace]?.get(cacheKey)
        }
        if (obj == null) {
            KMPHybridCacheLogger.v("[$namespace] Strong miss: $cacheKey")
            return null
        }
        KMPHybridCacheLogger.d("[$namespace] Strong hit: $cacheKey")
        // Unchecked cast to the caller's T; a value of another type stored under this key fails
        // only where the caller uses it.
        return obj.value as T
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> getFromWeak(namespace: String, cacheKey: String): T? {
        // Removal from the weak map, insertion into the strong map and the businessKeys update all
        // happen in one critical section, so other readers never see the entry half moved.
        val weakValue = state.cacheLock.withLock {
            val obj = state.weakCaches[namespace]?.get(cacheKey)
            if (obj != null) {
                state.weakCaches[namespace]?.remove(cacheKey)
                // If the namespace has no strong map, the entry is still removed from the weak map
                // and the value is returned without being kept in memory.
                state.strongCaches[namespace]?.put(cacheKey, obj)

                // 晋升时维护 businessKeys
                val originalBusinessKey = obj.originalBusinessKey
                // Remembering the business key here makes the promoted entry visible to
                // findBestMatch on later fuzzy reads.
                if (originalBusinessKey != null) {
                    state.businessKeys.computeIfAbsent(namespace) { ConcurrentMutableMap() }
                        .put(cacheKey, originalBusinessKey)
                }
            }
            obj
        }

        // The listener is notified only after a real promotion, and outside the lock.
        if (weakValue == null) {
            KMPHybridCacheLogger.v("[$namespace] Weak miss: $cacheKey")
            return null
        }

        // 通知监听器：弱引用命中后晋升到强引用
        state.notifyListeners(
            KMPHybridCacheEventType.PROMOTE_TO_STRONG,
            namespace, cacheKey, KMPHybridCacheLevel.WEAK
        )
        KMPHybridCacheLogger.d("[$namespace] Weak hit -> promote: $cacheKey")
        return weakValue.value as T
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Any, K : ICacheKey> getFromDisk(
        nameSpace: CacheNameSpace<T, K>,
        key: K,
        cacheKey: String,
    ): T? {
        // A missing disk store is logged at warning level and treated as a miss rather than an
        // error.
        val diskCache = state.diskCache
        if (diskCache == null) {
            KMPHybridCacheLogger.w("[${nameSpace.name}] get: diskCache not initialized, skip disk lookup")
            return null
        }

        val diskFileInfo = nameSpace.resolveDiskFile(key)
        // Load and deserialization failures are reported as a CodecError with the DESERIALIZE
        // operation and then treated as a miss.
        val result = try {
            diskCache.load<T>(nameSpace, cacheKey, diskFileInfo)
        } catch (e: Throwable) {
            state.handleError(
                HybridCacheException.CodecError(
                    namespace = nameSpace.name,
                    key = cacheKey,
                    operation = HybridCacheException.Operation.DESERIALIZE,
                    message = "disk load/deserialize failed",
                    cause = e,
                )
            )
            null
        }

        if (result == null) {
            KMPHybridCacheLogger.v("[${nameSpace.name}] Disk miss: $cacheKey")
            return null
        }

        KMPHybridCacheLogger.d("[${nameSpace.name}] Disk hit -> promote: $cacheKey")

        // 磁盘命中后晋升到强引用，并通知监听器
        if (nameSpace.config.cacheType != KMPHybridCacheType.DISK_ONLY) {
            // A missing estimator and an estimator that throws both give a size of 0, so a bad
            // estimate never fails the read.
            val valueSize = try {
                nameSpace.sizeEstimator?.invoke(result) ?: 0L
            } catch (e: Throwable) {
                KMPHybridCacheLogger.w(
                    "[${nameSpace.name}] sizeEstimator failed for disk hit key=$cacheKey, using 0"
                )
                0L
            }
            // Marked as already persisted, with the typed key kept as its business key.
            val cacheObject = KMPHybridCacheObject(
                key = cacheKey,
                namespace = nameSpace.name,
                value = result,
                sizeBytes = valueSize,
                isPersisted = true,
                originalBusinessKey = key,
            )

            // If the namespace has no strong map, nothing is stored here, but the listener below
            // is still told about a promotion.
            state.cacheLock.withLock {
                state.strongCaches[nameSpace.name]?.put(cacheKey, cacheObject)
                // Unlike the weak-promotion path, the business key is remembered only when a
                // matcher is configured.
                if (nameSpace.keyMatcher != null) {
                    state.businessKeys.computeIfAbsent(nameSpace.name) { ConcurrentMutableMap() }
                        .put(cacheKey, key as Any)
                }
            }

            state.notifyListeners(
                KMPHybridCacheEventType.PROMOTE_TO_STRONG,
                nameSpace.name, cacheKey, KMPHybridCacheLevel.DISK
            )
        }

        // The value is returned even when it was not promoted, as in DISK_ONLY.
        return result
    }

    // ---- 工具 ----

    private fun warnIfNotRegistered(namespace: String, op: String, cacheKey: String) {
        // A missing global config produces only the initialization warning, and the registration
        // check is skipped.
        if (state.globalConfig == null) {
            KMPHybridCacheLogger.w("[$namespace] $op before setGlobalConfig, key=$cacheKey (HybridCache not initialized)")
            return
        }
        if (!state.registeredNameSpaces.containsKey(namespace)) {
            KMPHybridCacheLogger.w("[$namespace] $op before register, key=$cacheKey (namespace not registered)")
        }
    }

    private fun recordReadIfEnabled(
        namespace: String,
        cacheKey: String,
        startTime: Long,
        level: KMPHybridCacheLevel,
    ) {
        if (KMPHybridCacheMonitor.enabled) {
            // Elapsed time runs from the start of get up to the level that answered, including any
            // levels tried before it.
            val elapsed = hybridCacheNowMillis() - startTime
            KMPHybridCacheMonitor.recordRead(namespace, cacheKey, elapsed, level)
        }
    }

    /**
     * Reports byte total and entry count of the strong map only; the weak map is not included.
     */
    private fun syncCurrentSizeIfEnabled(namespace: String) {
        if (!KMPHybridCacheMonitor.enabled) return
        // The snapshot is taken under the lock, so the two numbers come from the same moment; the
        // monitor is called after the lock is released.
        val snapshot = state.cacheLock.withLock {
            state.strongCaches[namespace]?.let { cache ->
                cache.totalBytes().toLong() to cache.entryCount()
            }
        }
        if (snapshot != null) {
            KMPHybridCacheMonitor.noteCurrentSize(namespace, snapshot.first, snapshot.second)
        }
    }
}
