package com.melsatra.inskmp.hybridcache.config

import com.melsatra.inskmp.hybridcache.eviction.EvictionPolicyFactory
import com.melsatra.inskmp.hybridcache.util.DataSize

/**
 * Cache configuration for a namespace
 */
data class NameSpaceConfig(
    /** Strong cache capacity, defaults to 200 MB */
    val strongCacheCapacity: CacheCapacity = CacheCapacity.BySize(DataSize.mb(200)),
    /** Storage type, defaults to [KMPHybridCacheType.BOTH] */
    val cacheType: KMPHybridCacheType = KMPHybridCacheType.BOTH,
    /**
     * Custom eviction policy factory.
     * When null, the default eviction behavior is used.
     */
    val evictionPolicyFactory: EvictionPolicyFactory? = null,
    /**
     * Namespace priority, defaults to [CachePriority.NORMAL].
     */
    val priority: CachePriority = CachePriority.NORMAL
)
