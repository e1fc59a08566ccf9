/*
 * Declares this app's hybrid-cache namespaces. Each one binds a name, a byte serializer, a config
 * (capacity, memory-only or memory-plus-disk storage, priority), a disk mapper, a size estimator
 * and, except DASHBOARD_ENTITY, a key matcher. MEMORY_ONLY namespaces are paired with the throwing
 * MemoryOnlySerializer. BOTH namespaces get working serializers because their values are written
 * out. The lookup functions at the end do not read these fields; they resolve a namespace by its
 * name string through KMPCacheCapacityManager, so they answer only for names that manager knows.
 */
package com.melsatra.inskmp.business.cache.type

import com.melsatra.inskmp.business.cache.capacity.KMPCacheCapacityManager
import com.melsatra.inskmp.business.cache.serializer.JsonSerializer
import com.melsatra.inskmp.business.cache.serializer.MemoryOnlySerializer
import com.melsatra.inskmp.business.cache.type.dashboard.DashboardCacheKey
import com.melsatra.inskmp.business.cache.type.dashboard.DashboardDiskMapper
import com.melsatra.inskmp.business.cache.type.dashboard.DashboardEntitySerializer
import com.melsatra.inskmp.business.cache.type.dashboard.IDashBoardBusinessEntity
import com.melsatra.inskmp.business.cache.type.stab.res.StabResCacheEntry
import com.melsatra.inskmp.business.cache.type.stab.res.StabResDiskMapper
import com.melsatra.inskmp.business.cache.type.stab.res.StabResKey
import com.melsatra.inskmp.business.cache.type.stab.res.StabResKeyMatcher
import com.melsatra.inskmp.business.cache.type.stab.runtime.StabRuntimeCacheEntry
import com.melsatra.inskmp.business.cache.type.stab.runtime.StabRuntimeDiskMapper
import com.melsatra.inskmp.business.cache.type.stab.runtime.StabRuntimeKey
import com.melsatra.inskmp.business.cache.type.stab.runtime.StabRuntimeKeyMatcher
import com.melsatra.inskmp.business.cache.type.statepoint.PovDiskMapper
import com.melsatra.inskmp.business.cache.type.statepoint.PovKey
import com.melsatra.inskmp.business.cache.type.statepoint.PovKeyMatcher
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.hybridcache.config.CacheCapacity
import com.melsatra.inskmp.hybridcache.config.CacheNameSpace
import com.melsatra.inskmp.hybridcache.config.CachePriority
import com.melsatra.inskmp.hybridcache.config.KMPHybridCacheType
import com.melsatra.inskmp.hybridcache.config.NameSpaceConfig
import com.melsatra.inskmp.hybridcache.util.DataSize
import kotlinx.serialization.builtins.ListSerializer

/**
 * ## Cache业务定义层
 *
 * 声明当前业务的 Cache 信息
 **/
object CacheNameSpaces {
    /**
     * Kept in memory and on disk, so the JSON list serializer is actually used. Size is charged at
     * a flat 48 bytes per StatePoint: 1,000 points count as 48,000 bytes against the 100 MB limit.
     */
    val POV_BOTH_TYPE: CacheNameSpace<List<StatePoint>, PovKey> = CacheNameSpace(
        name = "pov_both_type",
        serializer = JsonSerializer(ListSerializer(StatePoint.serializer())),
        config = NameSpaceConfig(
            CacheCapacity.BySize(DataSize.mb(100)),
            KMPHybridCacheType.BOTH,
            priority = CachePriority.LOW
        ),
        diskMapper = PovDiskMapper,
        sizeEstimator = { list -> list.size * 48L },
        keyMatcher = PovKeyMatcher,
    )
    /**
     * Shares the key type, disk mapper, 100 MB limit and 48-bytes-per-point estimate with
     * POV_BOTH_TYPE. It differs in staying in memory only and in using NORMAL rather than LOW
     * priority.
     */
    val POV_MEMORY_ONLY: CacheNameSpace<List<StatePoint>, PovKey> = CacheNameSpace(
        name = "pov_memory_only",
        serializer = MemoryOnlySerializer(), // MEMORY_ONLY 类型从不序列化/反序列化
        config = NameSpaceConfig(
            CacheCapacity.BySize(DataSize.mb(100)),
            KMPHybridCacheType.MEMORY_ONLY,
            priority = CachePriority.NORMAL
        ),
        diskMapper = PovDiskMapper,
        sizeEstimator = { list -> list.size * 48L },
        keyMatcher = PovKeyMatcher,
    )

    @JvmField
    val STAB_RUNTIME: CacheNameSpace<StabRuntimeCacheEntry, StabRuntimeKey> = CacheNameSpace(
        name = "stab_runtime",
        serializer = MemoryOnlySerializer(),         // 永不序列化
        config = NameSpaceConfig(
            CacheCapacity.BySize(DataSize.mb(1200)),
            KMPHybridCacheType.MEMORY_ONLY,
            priority = CachePriority.HIGH
        ),
        diskMapper = StabRuntimeDiskMapper,
        sizeEstimator = { entry -> entry.estimatedSizeBytes() },
        keyMatcher = StabRuntimeKeyMatcher,
    )

    /**
     * Memory only, with a 300 MB limit at NORMAL priority. Size comes from the entry's own
     * estimate.
     */
    @JvmField
    val STAB_RES: CacheNameSpace<StabResCacheEntry, StabResKey> = CacheNameSpace(
        name = "stab_res",
        serializer = MemoryOnlySerializer(),         // 永不序列化
        config = NameSpaceConfig(
            CacheCapacity.BySize(DataSize.mb(300)),
            KMPHybridCacheType.MEMORY_ONLY,
            priority = CachePriority.NORMAL
        ),
        diskMapper = StabResDiskMapper,
        sizeEstimator = { entry -> entry.estimatedSizeBytes() },
        keyMatcher = StabResKeyMatcher
    )

    /**
     * Stored in memory and on disk through a dedicated entity serializer. This is the only
     * namespace declared without a keyMatcher argument.
     */
    @JvmField
    val DASHBOARD_ENTITY: CacheNameSpace<IDashBoardBusinessEntity, DashboardCacheKey> = CacheNameSpace(
        name = "dashboard_entity",
        serializer = DashboardEntitySerializer,
        config = NameSpaceConfig(
            CacheCapacity.BySize(DataSize.mb(100)),
            KMPHybridCacheType.BOTH,
            priority = CachePriority.LOW
        ),
        diskMapper = DashboardDiskMapper,
        sizeEstimator = { entity -> entity.estimatedSizeBytes() },
    )

    /**
     * Gives null when no namespace with this name is registered.
     */
    fun findCacheType(namespaceName: String): KMPHybridCacheType? {
        return KMPCacheCapacityManager.findNameSpace(namespaceName)?.config?.cacheType
    }

    /**
     * 查找内存 LRU 容量上限（bytes）。找不到返回 -1。
     */
    fun findCapacityBytes(namespaceName: String): Long {
        // Returns -1 when the name is unknown or when the chain to maxSizeBytes hits null
        // anywhere. Callers must treat a negative result as "no limit found" rather than as a
        // size.
        return KMPCacheCapacityManager.findNameSpace(namespaceName)?.config?.strongCacheCapacity?.maxSizeBytes ?: -1L
    }

    fun findPriority(namespaceName: String): CachePriority? {
        // Gives null for an unregistered name, the same as findCacheType.
        return KMPCacheCapacityManager.findNameSpace(namespaceName)?.config?.priority
    }
}
