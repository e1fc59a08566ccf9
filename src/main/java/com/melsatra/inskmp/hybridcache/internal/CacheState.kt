/*
 * Holds the mutable cache state shared by the registrar and other internal components. This covers
 * the namespace registry, the per-namespace strong and weak caches, runtime capacities, the
 * business key index, listeners, the disk layer and the global config. Maps and the listener list
 * are concurrent containers, and single references are @Volatile so that writes are visible across
 * threads. handleError and notifyListeners are the common paths for reporting failures and events,
 * and reset() returns the state to empty and unconfigured.
 */
package com.melsatra.inskmp.hybridcache.internal

import com.melsatra.inskmp.foundation.concurrent.ConcurrentMutableList
import com.melsatra.inskmp.foundation.concurrent.ConcurrentMutableMap
import com.melsatra.inskmp.hybridcache.KMPHybridCacheConfig
import com.melsatra.inskmp.hybridcache.config.CacheNameSpace
import com.melsatra.inskmp.hybridcache.config.ICacheKey
import com.melsatra.inskmp.hybridcache.config.MemoryPressureLevel
import com.melsatra.inskmp.hybridcache.disk.KMPHybridCacheDisk
import com.melsatra.inskmp.hybridcache.error.HybridCacheException
import com.melsatra.inskmp.hybridcache.error.IHybridCacheExceptionHandler
import com.melsatra.inskmp.hybridcache.event.IKMPHybridCacheListener
import com.melsatra.inskmp.hybridcache.event.KMPHybridCacheEventType
import com.melsatra.inskmp.hybridcache.event.KMPHybridCacheLevel
import com.melsatra.inskmp.hybridcache.memory.KMPHybridCacheMemoryStrong
import com.melsatra.inskmp.hybridcache.memory.KMPHybridCacheMemoryWeak
import com.melsatra.inskmp.hybridcache.util.KMPHybridCacheLogger
import com.melsatra.inskmp.hybridcache.util.KMPHybridCacheMonitor
import java.util.concurrent.locks.ReentrantLock

/**
 * 共享可变状态的单一持有者。
 */
internal class CacheState {

    /**
     * Keyed by namespace name; the same name also keys strongCaches, weakCaches,
     * runtimeCapacityBytes and businessKeys.
     */
    val registeredNameSpaces = ConcurrentMutableMap<String, CacheNameSpace<*, *>>()

    @Volatile
    var globalConfig: KMPHybridCacheConfig? = null

    /**
     * Null until setGlobalConfig runs, and null again after reset().
     */
    @Volatile
    var diskCache: KMPHybridCacheDisk? = null

    val strongCaches = ConcurrentMutableMap<String, KMPHybridCacheMemoryStrong>()
    val weakCaches = ConcurrentMutableMap<String, KMPHybridCacheMemoryWeak>()

    /**
     * 每个 namespace 当前生效的运行时容量上限（字节）。
     *
     * 注册时初始值来自 `CacheNameSpace.config.strongCacheCapacity.maxSizeBytes`。
     */
    val runtimeCapacityBytes = ConcurrentMutableMap<String, Long>()

    val listeners = ConcurrentMutableList<IKMPHybridCacheListener>()

    /**
     * 按 namespace 分组的业务 key 集合。
     */
    val businessKeys = ConcurrentMutableMap<String, ConcurrentMutableMap<String, Any>>()

    @Volatile
    var onBeforeMemoryWarning: ((MemoryPressureLevel) -> Unit)? = null

    /** 最近一次内存告警的时间戳。 */
    @Volatile
    var lastWarningAt: Long = 0L

    /** 最近一次内存告警的档位。 */
    @Volatile
    var lastWarningLevel: MemoryPressureLevel? = null

    @Volatile
    var errorHandler: IHybridCacheExceptionHandler? = null

    /**
     * Serializes setGlobalConfig and register in CacheRegistrar; reset() does not take this lock.
     */
    val registrationLock = ReentrantLock()

    val cacheLock = ReentrantLock()

    fun handleError(error: HybridCacheException) {
        // The error is always logged. With no handler it is swallowed, and a handler returning
        // true also swallows it; only a false return rethrows it to whoever called handleError.
        KMPHybridCacheLogger.e("[${error.namespace}] ${error.operation}: ${error.message}", error.cause)
        val handler = errorHandler
        // 未注册 handler 时仅记录；handler.onError 返回 false 时 rethrow。
        if (handler != null && !handler.onError(error)) {
            throw error
        }
    }

    /**
     * 分发事件到所有监听器（同步调用）。
     */
    fun notifyListeners(
        eventType: KMPHybridCacheEventType,
        namespace: String,
        key: String,
        level: KMPHybridCacheLevel,
    ) {
        // Iterates what snapshot() returns and wraps each listener call on its own, so a throwing
        // listener is logged and the remaining listeners still get the event.
        listeners.snapshot().forEach {
            try {
                it.onCacheEvent(eventType, namespace, key, level)
            } catch (e: Throwable) {
                // 监听器异常不影响主流程，仅记录
                KMPHybridCacheLogger.e("[global] 监听器异常: ${it::class.simpleName}", e)
            }
        }
    }

    /**
     * 返回该 namespace 当前记录的业务 key 列表；未记录时返回空列表。
     */
    @Suppress("UNCHECKED_CAST")
    fun <K : ICacheKey> getBusinessKeys(nameSpace: CacheNameSpace<*, K>): List<K> {
        // Values are cast to K without a runtime check, so a bucket holding another key type fails
        // only when the caller uses an element.
        val bucket = businessKeys[nameSpace.name] ?: return emptyList()
        return bucket.withMap { map -> map.values.map { it as K } }
    }

    /**
     * 清空所有命名空间、缓存、监听器。
     */
    fun reset() {
        // No lock is taken, so a concurrent register or setGlobalConfig can interleave with these
        // steps. Caches are cleared before their maps, so instances still referenced elsewhere are
        // emptied too.
        KMPHybridCacheLogger.w("[global] reset: clearing all caches, namespaces and listeners")

        // 注册表 + 容量表
        registeredNameSpaces.clear()
        runtimeCapacityBytes.clear()

        // 强 / 弱缓存：逐个 clear 再 clear map
        strongCaches.values.forEach { it.clear() }
        strongCaches.clear()
        weakCaches.values.forEach { it.clear() }
        weakCaches.clear()

        // 业务 key 索引
        businessKeys.values.forEach { it.clear() }
        businessKeys.clear()

        // 磁盘层
        diskCache = null

        // 监听 / 配置 / 协调状态
        listeners.clear()
        onBeforeMemoryWarning = null
        lastWarningAt = 0L
        lastWarningLevel = null
        errorHandler = null
        // Clearing globalConfig lets the next setGlobalConfig call take effect again.
        globalConfig = null

        // 日志 / monitor
        KMPHybridCacheLogger.enabled = false
        KMPHybridCacheMonitor.enabled = false
        // Only the monitor's own state is reset here; it was already unsubscribed by
        // listeners.clear() above.
        KMPHybridCacheMonitor.reset()
    }
}
