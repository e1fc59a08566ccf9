/*
 * Stores APEI state point lists per work name, aspect ratio and track, and picks its backend on
 * every call from PovCacheExperiment. When the experiment is hit, reads and writes go to the
 * hybrid cache under a PovKey that also carries start and end times. Otherwise they go to an
 * in-process LruCache whose string key ignores the times. Both clear methods act only on the
 * in-process map. Writes to that map run under a lock that also caps how many entries it keeps.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype.apei

import com.melsatra.inskmp.business.cache.ab.PovCacheExperiment
import com.melsatra.inskmp.business.cache.type.CacheNameSpaces
import com.melsatra.inskmp.business.cache.type.statepoint.PovKey
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.foundation.lrucache.LruCache
import com.melsatra.inskmp.hybridcache.KMPHybridCache

/**
 * APEI 点位缓存。
 * 以 (workName_ratio_trackId) 为 key，同一 work 下可有多条轨道。
 * 统一在 [setApeiStatePoints] 内按 [MAX_CACHE_ENTRIES] 做最旧淘汰。
 * 默认实现为内存 LRU；实验命中时使用分层存储。
 */
object ApeiCacheManager {
    
    private const val TAG = "ApeiCacheManager"
    private const val MAX_CACHE_SIZE_MB = 256
    /**
     * Capacity handed to the LruCache in kilobytes, the same unit sizeOf reports: 256 * 1024 =
     * 262144.
     */
    private const val MAX_CACHE_SIZE_KB = MAX_CACHE_SIZE_MB * 1024
    /**
     * A cap on entry count, enforced by hand in setApeiStatePoints on top of the size limit.
     */
    private const val MAX_CACHE_ENTRIES = 30          // 最多保留 30 个条目
    private val lock = Object()
    
    private val apeiCacheMap = object : LruCache<String, List<StatePoint>>(MAX_CACHE_SIZE_KB) {
        // Estimates 48 bytes per point and reports whole kilobytes by integer division, e.g. 1000
        // points give 48000 / 1024 = 46.
        override fun sizeOf(key: String, value: List<StatePoint>): Int {
            return value.size * 48 / 1024
        }

        // Only logs the key and the evicted flag; nothing else depends on removal.
        override fun entryRemoved(evicted: Boolean, key: String, oldValue: List<StatePoint>, newValue: List<StatePoint>?) {
            LogUtil.w(TAG, "entryRemoved: $key (evicted=$evicted)")
        }
    }
    
    private fun makePovKey(
        workName: String,
        ratio: Ratio,
        trackId: Int,
        startTime: Double = 0.0,
        endTime: Double = 0.0
    ): PovKey {
        // Keeps the work name as its own part and folds ratio scale and track id into a second
        // part prefixed apei_.
        return PovKey(
            workName,
            "apei_${ratio.scale}_${trackId}",
            startTime,
            endTime
        )
    }
    
    /**
     * E.g. work A, scale s, track 0 give A_s_0. clearApeiCache and hasCacheForWorkName rely on the
     * work name coming first, followed by an underscore.
     */
    private fun makeCacheKey(workName: String, ratio: Ratio, trackId: Int): String =
        "${workName}_${ratio.scale}_${trackId}"
    
    fun getApeiStatePoints(
        workName: String,
        trackId: Int,
        ratio: Ratio,
        startTime: Double = 0.0,
        endTime: Double = 0.0
    ): List<StatePoint>? {
        // A null result means no entry. APEIResult returns nothing on null but regenerates on an
        // empty list, so the two are not interchangeable.
        return if (PovCacheExperiment.isExperimentHit()) {
            val key = makePovKey(workName, ratio, trackId, startTime, endTime)
            KMPHybridCache.get<List<StatePoint>>(
                CacheNameSpaces.POV_BOTH_TYPE,
                key
            )
        } else {
            apeiCacheMap.get(makeCacheKey(workName, ratio, trackId))
        }
    }
    
    /**
     * 写入缓存；若条目数超过 [MAX_CACHE_ENTRIES]，会淘汰最旧条目。
     */
    fun setApeiStatePoints(
        workName: String,
        trackId: Int,
        ratio: Ratio,
        statePoints: List<StatePoint>,
        startTime: Double = 0.0,
        endTime: Double = 0.0
    ) {
        // Empty lists are never stored, in either backend.
        if (statePoints.isEmpty()) {
            LogUtil.w(TAG, "setApeiStatePoints: empty statePoints for $workName")
            return
        }
        
        if (PovCacheExperiment.isExperimentHit()) {
            val key = makePovKey(workName, ratio, trackId, startTime, endTime)
            KMPHybridCache.set(
                CacheNameSpaces.POV_BOTH_TYPE,
                key,
                statePoints
            )
        } else {
            synchronized(lock) {
                val key = makeCacheKey(workName, ratio, trackId)
                apeiCacheMap.put(key, statePoints)
                // After the put, if more than 30 entries remain, the first key of a fresh snapshot
                // is removed. Each write removes at most one entry, so 31 drops back to 30.
                if (apeiCacheMap.snapshot().size > MAX_CACHE_ENTRIES) {
                    val oldest = apeiCacheMap.snapshot().keys.firstOrNull()
                    if (oldest != null) {
                        apeiCacheMap.remove(oldest)
                        LogUtil.w(TAG, "setApeiStatePoints: manually removed $oldest due to entry count > $MAX_CACHE_ENTRIES")
                    }
                }
            }
        }
    }
    
    /**
     * 清除该 work 下所有轨道的缓存。
     */
    fun clearApeiCache(workName: String) {
        // In experiment mode this does nothing, and hybrid cache entries stay as they are.
        if (!PovCacheExperiment.isExperimentHit()) {
            val prefix = "${workName}_"
            // Keys are collected from a snapshot first, so the live map is not changed while it is
            // being iterated.
            val toRemove = apeiCacheMap.snapshot().keys.filter { it.startsWith(prefix) }
            for (k in toRemove) {
                apeiCacheMap.remove(k)
            }
        }
    }
    
    fun clearAllCaches() {
        if (!PovCacheExperiment.isExperimentHit()) {
            apeiCacheMap.evictAll()
        }
    }
    
    fun hasCacheForWorkName(workName: String): Boolean {
        // Experiment mode scans only the hybrid cache's memory keys and expects a | after the work
        // name, not the underscore used by the local keys.
        val hasCache = if (PovCacheExperiment.isExperimentHit()) {
            val prefix = "$workName|"
            KMPHybridCache.memoryKeys(CacheNameSpaces.POV_BOTH_TYPE).any { it.startsWith(prefix) }
        } else {
            val prefix = "${workName}_"
            apeiCacheMap.snapshot().keys.any { it.startsWith(prefix) }
        }
        LogUtil.d(TAG, "hasCacheForWorkName: workName=$workName, hasCache=$hasCache")
        return hasCache
    }
}
