/*
 * Forwards cache setup, writes, priority changes and evictions to KMPHybridCache, and turns memory
 * warnings into a pressure level. onMemoryWarningAuto reads available memory from PlatformInfo and
 * maps it through inferLevelFromAvailableMemory. It then takes the same path as an explicit
 * warning.
 */
package com.melsatra.inskmp.business.cache.bridge

import com.melsatra.inskmp.business.cache.reporter.PlatformInfo
import com.melsatra.inskmp.hybridcache.KMPHybridCache
import com.melsatra.inskmp.hybridcache.KMPHybridCacheConfig
import com.melsatra.inskmp.hybridcache.config.CacheNameSpace
import com.melsatra.inskmp.hybridcache.config.ICacheKey
import com.melsatra.inskmp.hybridcache.config.MemoryPressureLevel

/**
 * Bridge wrapper for shared KMP hybrid cache APIs.
 */
object KMPHybridCacheBridge {

    private const val CRITICAL_THRESHOLD_MB = 100L
    private const val HIGH_THRESHOLD_MB = 300L
    private const val MODERATE_THRESHOLD_MB = 600L

    fun setGlobalConfig(config: KMPHybridCacheConfig){
        KMPHybridCache.setGlobalConfig(config)
    }

    fun register(nameSpace: CacheNameSpace<*, *>) {
        KMPHybridCache.register(nameSpace)
    }

    fun onMemoryWarning(level: MemoryPressureLevel) {
        KMPHybridCache.onMemoryWarning(level)
        // Runs after the cache has handled the warning; the Android version of this hook does
        // nothing.
        maybeTriggerKMPGCAfterMemoryWarning(level)
    }

    /** Auto infers pressure level from remaining available memory. */
    fun onMemoryWarningAuto() {
        onMemoryWarning(inferLevelFromAvailableMemory(PlatformInfo.availableMemoryBytes()))
    }

    /** Maps "available memory" into common pressure levels. */
    internal fun inferLevelFromAvailableMemory(availableBytes: Long): MemoryPressureLevel {
        if (availableBytes < 0L) {
            // Unknown memory: use HIGH instead of CRITICAL.
            return MemoryPressureLevel.HIGH
        }

        // Integer division rounds down, so 100.9 MB becomes 100 and counts as CRITICAL.
        val availableMb = availableBytes / (1024L * 1024L)
        // Bounds are inclusive and checked in ascending order. For example, 250 MB fails <= 100,
        // passes <= 300 and yields HIGH; 0 gives CRITICAL; anything above 600 gives LOW.
        return when {
            availableMb <= CRITICAL_THRESHOLD_MB -> MemoryPressureLevel.CRITICAL
            availableMb <= HIGH_THRESHOLD_MB -> MemoryPressureLevel.HIGH
            availableMb <= MODERATE_THRESHOLD_MB -> MemoryPressureLevel.MODERATE
            else -> MemoryPressureLevel.LOW
        }
    }

    fun set(nameSpace: CacheNameSpace<*, *>, key: Any, value: Any, entryPriority: Int) {
        // The key must implement ICacheKey, or the cast throws ClassCastException.
        KMPHybridCache.set(nameSpace, key as ICacheKey, value, entryPriority)
    }

    fun setEntryPriority(nameSpace: CacheNameSpace<*, *>, key: Any, priority: Int): Boolean {
        return KMPHybridCache.setEntryPriority(nameSpace, key as ICacheKey, priority)
    }

    fun evictIfPriorityLower(nameSpace: CacheNameSpace<*, *>, threshold: Int): List<String> {
        return KMPHybridCache.evictIfPriorityLower(nameSpace, threshold)
    }
}
