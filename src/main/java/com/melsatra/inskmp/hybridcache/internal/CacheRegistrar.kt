/*
 * Sets up the cache's shared state in two steps. First comes a one-time global configuration,
 * which builds the disk layer and sets the logger and monitor flags. Then each namespace is
 * registered, which builds its in-memory strong and weak caches. setGlobalConfig and register both
 * run under state.registrationLock, so a registration sees a consistent registry, while
 * addListener and removeListener write to state.listeners without that lock. Strong-cache
 * evictions go back through the evictor supplier, which is called when an eviction happens rather
 * than when the namespace is created.
 */
package com.melsatra.inskmp.hybridcache.internal

import com.melsatra.inskmp.hybridcache.KMPHybridCacheConfig
import com.melsatra.inskmp.hybridcache.accessor.DefaultCacheAccessor
import com.melsatra.inskmp.hybridcache.config.CacheNameSpace
import com.melsatra.inskmp.hybridcache.config.KMPHybridCacheType
import com.melsatra.inskmp.hybridcache.disk.DiskLruKVStorage
import com.melsatra.inskmp.hybridcache.disk.KMPHybridCacheDisk
import com.melsatra.inskmp.hybridcache.error.HybridCacheException
import com.melsatra.inskmp.hybridcache.event.IKMPHybridCacheListener
import com.melsatra.inskmp.hybridcache.eviction.IEvictionPolicy
import com.melsatra.inskmp.hybridcache.eviction.LruEvictionPolicy
import com.melsatra.inskmp.hybridcache.memory.KMPHybridCacheMemoryStrong
import com.melsatra.inskmp.hybridcache.memory.KMPHybridCacheMemoryWeak
import com.melsatra.inskmp.hybridcache.model.KMPHybridCacheObject
import com.melsatra.inskmp.hybridcache.util.KMPHybridCacheLogger
import com.melsatra.inskmp.hybridcache.util.KMPHybridCacheMonitor
import kotlin.concurrent.withLock

/**
 * 命名空间注册表 + 监听器。
 *
 * [register] 在 registrationLock 下创建对应的强 / 弱缓存实例。
 */
internal class CacheRegistrar(
    private val state: CacheState,
    private val evictor: () -> CacheEvictor,
) {

    /**
     * 设置全局配置（仅首次调用生效，之后的调用被忽略）。磁盘目录由
     * `KMPHybridCacheConfig.diskCacheDirectory` 决定。
     */
    fun setGlobalConfig(config: KMPHybridCacheConfig) {
        // withLock is inline, so the early return below leaves setGlobalConfig directly and the
        // lock is still released.
        state.registrationLock.withLock {
            // A non-null globalConfig is the only initialized flag. Once it is set, later configs
            // are dropped, even with a different disk directory or error handler, until
            // state.reset() sets it back to null.
            if (state.globalConfig != null) {
                KMPHybridCacheLogger.w(
                    "setGlobalConfig ignored: already initialized " +
                        "(existing diskDir=${state.globalConfig?.diskCacheDirectory})",
                )
                return
            }
            state.globalConfig = config
            KMPHybridCacheLogger.enabled = config.enableLogger
            // Disk failures reported through onError below are wrapped as DiskIOError and tagged
            // Operation.GET whatever the failing operation was; handleError then rethrows them
            // only if this handler returns false.
            state.errorHandler = config.errorHandler
            // 直接用 Foundation DiskCache，错误交由 handleError 处理
            val storage = DiskLruKVStorage(
                maxSizePerNamespace = config.diskCacheMaxSize,
                onError = { directory, e ->
                    state.handleError(
                        HybridCacheException.DiskIOError(
                            directory,
                            null,
                            HybridCacheException.Operation.GET,
                            "Foundation DiskLruCache: ${e.message}",
                            e,
                        ),
                    )
                },
            )
            val accessor = DefaultCacheAccessor(storage, config.diskCacheDirectory)
            // diskCache is non-null only from this point until reset() clears it.
            state.diskCache = KMPHybridCacheDisk(accessor)
            KMPHybridCacheMonitor.enabled = config.enableMonitor
            // The monitor is both enabled and subscribed as a listener only when the config asks
            // for it; reset() undoes both.
            if (config.enableMonitor) {
                addListener(KMPHybridCacheMonitor)
            }
            KMPHybridCacheLogger.d(
                "Global config set: diskDir=${config.diskCacheDirectory}, " +
                    "maxSize=${config.diskCacheMaxSize}, " +
                    "errorHandler=${if (config.errorHandler != null) "set" else "none"}",
            )
        }
    }

    fun register(vararg nameSpaces: CacheNameSpace<*, *>) {
        nameSpaces.forEach { register(it) }
    }

    @Suppress("UNCHECKED_CAST")
    fun register(nameSpace: CacheNameSpace<*, *>) {
        // The first registration of a name wins. A later namespace with the same name never
        // replaces it, whether or not its config differs, and its caches are not rebuilt.
        state.registrationLock.withLock {
            // 重复 name：若 config 相同则视为幂等，配置不同则告警 + 忽略。
            state.registeredNameSpaces[nameSpace.name]?.let { existing ->
                if (existing.config != nameSpace.config) {
                    KMPHybridCacheLogger.w(
                        "[${nameSpace.name}] register: duplicate name with DIFFERENT " +
                            "config ignored (existing=${existing.config}, new=${nameSpace.config})",
                    )
                } else {
                    KMPHybridCacheLogger.d("Namespace already registered (idempotent): ${nameSpace.name}")
                }
                return
            }
            // sizeEstimator 未提供时降级为每条 1KB 计，以 error 级别日志提醒补齐。
            if (nameSpace.sizeEstimator == null) {
                KMPHybridCacheLogger.e(
                    "[${nameSpace.name}] sizeEstimator not provided, each entry will be " +
                        "counted as 1KB (fallback)",
                )
            }
            // 注册命名空间配置
            state.registeredNameSpaces[nameSpace.name] = nameSpace

            // DISK_ONLY namespaces stop after the registry entry, so no runtime capacity, strong
            // cache or weak cache is created for them.
            val cacheType = nameSpace.config.cacheType
            if (cacheType != KMPHybridCacheType.DISK_ONLY) {
                // 初始化运行时容量：namespace 注册后默认容量 = 配置上限。
                state.runtimeCapacityBytes[nameSpace.name] = nameSpace.config.strongCacheCapacity.maxSizeBytes

                // 强缓存驱逐时交由 evictor 处理。
                // sizeEstimator 为 null 时 sizeOf 也为 null，由驱逐策略降级估算。
                val sizeOf: ((Any) -> Long)? = nameSpace.sizeEstimator?.let { estimator ->
                    { value: Any -> (estimator as (Any) -> Long)(value) }
                }
                // evictor() is called on each eviction, so the CacheEvictor is looked up when an
                // entry leaves the strong cache, not when the namespace is registered.
                val onEvict: (KMPHybridCacheObject<*>) -> Unit = { obj ->
                    evictor().onStrongEvict(nameSpace.name, obj)
                }
                // evictionPolicyFactory 决定本 namespace 的强缓存容量策略，null 降级为 LRU。
                val policy: IEvictionPolicy = nameSpace.config.evictionPolicyFactory
                    ?.create(nameSpace.name, nameSpace.config.strongCacheCapacity, sizeOf, onEvict)
                    ?: LruEvictionPolicy(nameSpace.name, nameSpace.config.strongCacheCapacity, sizeOf, onEvict)
                state.strongCaches[nameSpace.name] = KMPHybridCacheMemoryStrong(nameSpace.name, policy)
                // 创建弱缓存（不持有驱逐回调）。
                state.weakCaches[nameSpace.name] = KMPHybridCacheMemoryWeak(nameSpace.name)
            }

            KMPHybridCacheLogger.d("Registered namespace: ${nameSpace.name} (capacity=${nameSpace.config.strongCacheCapacity}, type=$cacheType)")
        }
    }

    // ==================== 监听器 ====================

    fun addListener(listener: IKMPHybridCacheListener) {
        // No lock is taken here, and the total in the log is read after the add, so it may already
        // include changes from other threads.
        state.listeners.add(listener)
        KMPHybridCacheLogger.d("Listener added: ${listener::class.simpleName}, total=${state.listeners.size}")
    }

    fun removeListener(listener: IKMPHybridCacheListener) {
        state.listeners.remove(listener)
        KMPHybridCacheLogger.d("Listener removed: ${listener::class.simpleName}, total=${state.listeners.size}")
    }
}
