/*
 * Sets up the hybrid cache once per process, in a fixed order. It applies the global config, then
 * registers five built-in namespaces plus any extras. It adds the extra ratios to the registry,
 * then starts the capacity manager with the same namespace list and memory figure. Last, it routes
 * memory warnings to the reporter. A flag makes later calls return at once.
 */
package com.melsatra.inskmp.business.cache.initializer

import com.melsatra.inskmp.business.cache.capacity.KMPCacheCapacityManager
import com.melsatra.inskmp.business.cache.capacity.NameSpaceRatio
import com.melsatra.inskmp.business.cache.capacity.NameSpaceRatioRegistry
import com.melsatra.inskmp.business.cache.reporter.HybridCacheReporter
import com.melsatra.inskmp.business.cache.type.CacheNameSpaces
import com.melsatra.inskmp.hybridcache.KMPHybridCache
import com.melsatra.inskmp.hybridcache.KMPHybridCacheConfig
import com.melsatra.inskmp.hybridcache.config.CacheNameSpace

/**
 * KMPHybridCache 统一初始化入口。
 *
 */
object HybridCacheInitializer {
    
    /**
     * Set before any step runs. A call that throws partway still counts as done, and later calls
     * skip every step. Being internal, code in the same module can read or reset it.
     */
    internal var initialized = false
    
    /**
     * 统一初始化 KMPHybridCache。
     * 内部完成: 全局配置 → 命名空间注册 → 容量管理初始化 → 监控器回调绑定。
     * 幂等：已初始化后重复调用无副作用。
     *
     * @param config 缓存配置
     * @param availableMemoryBytes 可用内存字节数（由调用方平台获取）
     * @param extraNameSpaces 额外命名空间
     * @param extraRatios 额外容量比例配置
     */
    @JvmStatic
    @JvmOverloads
    fun init(
        config: KMPHybridCacheConfig,
        availableMemoryBytes: Long = 0L,
        extraNameSpaces: List<CacheNameSpace<*, *>> = emptyList(),
        extraRatios: List<NameSpaceRatio> = emptyList()
    ) {
        // Check then set, so only the first call does the work and later arguments are ignored,
        // even if they differ.
        if (initialized) return
        initialized = true
        
        // 1. 全局缓存配置
        KMPHybridCache.setGlobalConfig(config)
        
        // 2. 注册命名空间
        KMPHybridCache.register(
            *(listOf(
                CacheNameSpaces.POV_BOTH_TYPE,
                CacheNameSpaces.POV_MEMORY_ONLY,
                CacheNameSpaces.STAB_RUNTIME,
                CacheNameSpaces.STAB_RES,
                CacheNameSpaces.DASHBOARD_ENTITY
            ) + extraNameSpaces).toTypedArray()
        )
        
        // 3. 注册容量比例配置
        for (ratio in extraRatios) {
            // Ratios are registered before step 4, so they are already in the registry when
            // KMPCacheCapacityManager.init is called.
            NameSpaceRatioRegistry.register(ratio)
        }
        
        // 4. 初始化容量管理器
        KMPCacheCapacityManager.init(
            availableMemoryBytes = availableMemoryBytes,
            nameSpaces = *(listOf(
                CacheNameSpaces.POV_BOTH_TYPE,
                CacheNameSpaces.POV_MEMORY_ONLY,
                CacheNameSpaces.STAB_RUNTIME,
                CacheNameSpaces.STAB_RES,
                CacheNameSpaces.DASHBOARD_ENTITY
            ) + extraNameSpaces).toTypedArray()
        )

        // 5. 绑定内存警告回调：触发 report + reset。
        KMPHybridCache.setOnBeforeMemoryWarning { level ->
            HybridCacheReporter.reportAndReset(HybridCacheReporter.TRIGGER_MEMORY_WARNING, level)
        }
    }
}
