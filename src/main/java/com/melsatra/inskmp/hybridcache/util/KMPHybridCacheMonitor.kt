/*
 * Collects cache metrics per namespace in one global singleton: read and write counts and
 * durations, hit counts by level, current and peak size, evictions, and misses on keys that were
 * actively evicted earlier. Eviction events arrive through onCacheEvent and add the key to a
 * capped, insertion-ordered set for that namespace. A keyed recordRead miss then takes that key
 * out of the set. Every change happens under monitorLock, and recording is skipped while enabled
 * is false, but snapshots and resets still work. snapshotAndReset zeroes the cumulative counters
 * but keeps the current count, the current size and the peak.
 */
package com.melsatra.inskmp.hybridcache.util

import com.melsatra.inskmp.foundation.concurrent.ConcurrentMutableMap
import com.melsatra.inskmp.hybridcache.event.IKMPHybridCacheListener
import com.melsatra.inskmp.hybridcache.event.KMPHybridCacheEventType
import com.melsatra.inskmp.hybridcache.event.KMPHybridCacheLevel
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 缓存监控统计器（全局静态单例）。
 *
 * 通过实现 [IKMPHybridCacheListener] 接口来接收缓存事件，并结合统计回调
 * （[recordRead]、[recordWrite]、[updateCount]）来累积指标。
 *
 * ## 功能特性
 * - **命中率**：分别统计强引用命中、弱引用命中、磁盘命中和未命中次数。
 * - **操作耗时**：记录读写操作的总耗时。
 * - **淘汰追踪**：**按命名空间**分别统计由于达到容量上限、主动移除等原因导致的驱逐次数。
 * - **淘汰后未命中**：追踪读取未命中的 key 中，有多少是之前被主动驱逐（[KMPHybridCacheEventType.EVICT_TO_WEAK] /
 * [KMPHybridCacheEventType.EVICT_DISCARD]）的。
 * - **大小追踪**：记录最新大小与峰值；**条目数**由统计回调传入（监控不维护内部条目计数）。
 */
object KMPHybridCacheMonitor : IKMPHybridCacheListener {

    // region 配置

    /** 是否启用监控统计（默认关闭）。 */
    var enabled: Boolean = false

    /** 每个命名空间保留的被主动驱逐 key 集合上限。 */
    private const val MAX_EVICTED_KEYS_PER_NS = 200

    // endregion

    // region 内部状态

    /** 监控专用锁，保证多次操作原子性。 */
    private val monitorLock = ReentrantLock()

    /** 以命名空间为维度的指标映射。 */
    private val metricsMap = ConcurrentMutableMap<String, NameSpaceMetrics>()

    /** 节流警告累计次数（全局维度，snapshotAndResetThrottled 清零）。 */
    @Volatile
    private var throttledWarningCount = 0L

    /**
     * 被主动驱逐（EVICT_TO_WEAK / EVICT_DISCARD）的 key 集合，**按命名空间隔离**。
     * 用于精准判定“淘汰后未命中”：只有之前被主动驱逐的 key 才算“淘汰致失”。
     */
    private val recentlyEvictedKeys = ConcurrentMutableMap<String, LinkedHashSet<String>>()

    // endregion

    // region 公开统计方法

    private fun withMetrics(namespace: String, block: (NameSpaceMetrics) -> Unit) {
        // enabled is checked before the lock is taken, so disabled monitoring does no locking and
        // creates no namespace entry.
        if (!enabled) return
        monitorLock.withLock {
            // The entry for a namespace is created on its first record. The block runs under the
            // lock, so all of its field updates reach snapshot together.
            block(metricsMap.getOrPut(namespace) { NameSpaceMetrics() })
        }
    }

    /**
     * Only called from inside withMetrics blocks, so it runs under monitorLock even though the
     * LinkedHashSet itself is not synchronized.
     */
    private fun trackEvictedKey(namespace: String, key: String) {
        // 取（必要时创建）该命名空间的 LinkedHashSet；达到上限时移除最早加入的 key
        val set = recentlyEvictedKeys.getOrPut(namespace) { linkedSetOf() }
        // LinkedHashSet keeps insertion order, so first() is the oldest key. With 200 keys stored,
        // a new key pushes out the first-added one and the size stays at 200.
        if (set.size >= MAX_EVICTED_KEYS_PER_NS) set.remove(set.first())
        set.add(key)
    }

    /**
     * 记录一次读取操作（无 key 版本，**不参与**“淘汰致失”判定）。
     *
     * @param namespace 命名空间
     * @param durationMs 耗时（毫秒）
     * @param hitLevel 命中层级
     */
    fun recordRead(namespace: String, durationMs: Long, hitLevel: KMPHybridCacheLevel) {
        withMetrics(namespace) { m ->
            m.readCount++
            m.totalReadTimeMs += durationMs.coerceAtLeast(0L)
            // Level ALL is counted as a miss.
            when (hitLevel) {
                KMPHybridCacheLevel.STRONG -> m.strongHitCount++
                KMPHybridCacheLevel.WEAK -> m.weakHitCount++
                KMPHybridCacheLevel.DISK -> m.diskHitCount++
                KMPHybridCacheLevel.ALL -> m.missCount++
            }
        }
    }

    /** 记录一次读取操作（带 key 版本，未命中时参与“淘汰致失”判定）。 */
    fun recordRead(namespace: String, key: String, durationMs: Long, hitLevel: KMPHybridCacheLevel) {
        withMetrics(namespace) { m ->
            m.readCount++
            m.totalReadTimeMs += durationMs.coerceAtLeast(0L)
            when (hitLevel) {
                KMPHybridCacheLevel.STRONG -> m.strongHitCount++
                KMPHybridCacheLevel.WEAK -> m.weakHitCount++
                KMPHybridCacheLevel.DISK -> m.diskHitCount++
                KMPHybridCacheLevel.ALL -> {
                    m.missCount++
                    // “淘汰致失”：key 之前被主动驱逐（在该命名空间集合中）就计数并移除（一次性计数）。
                    val set = recentlyEvictedKeys[namespace]
                    // remove returns true only if the key was present. Each eviction therefore
                    // counts at most one later miss, and a second miss on the same key is not
                    // counted unless the key is evicted again.
                    if (set != null && set.remove(key)) {
                        m.evictThenMissCount++
                    }
                }
            }
        }
    }

    /**
     * 记录一次写入操作。
     *
     * 可同时更新现存 [sizeBytes] 与峰值；**条目数**请通过 [updateCount] / [noteCurrentSize] 由统计回调传入。
     */
    fun recordWrite(namespace: String, durationMs: Long, sizeBytes: Long) {
        withMetrics(namespace) { m ->
            m.writeCount++
            m.totalWriteTimeMs += durationMs.coerceAtLeast(0L)
            // A negative sizeBytes still counts the write and its time, but leaves the current
            // size and peak untouched.
            if (sizeBytes >= 0L) {
                m.currentSizeBytes = sizeBytes
                // The peak only grows. It survives snapshotAndReset and is cleared only by reset.
                if (sizeBytes > m.peakSizeBytes) m.peakSizeBytes = sizeBytes
            }
        }
    }

    /**
     * 直接更新现存条目数（由统计回调传入；监控不维护内部条目计数）。
     */
    fun updateCount(namespace: String, count: Int) {
        // A negative count is clamped to 0, while noteCurrentSize ignores a negative count and
        // keeps the old value.
        withMetrics(namespace) { m ->
            m.currentCount = count.coerceAtLeast(0)
        }
    }

    /** 按命名空间合并更新现存大小（同时更新峰值）与条目数（监控不维护内部条目计数）。 */
    fun noteCurrentSize(namespace: String, currentSizeBytes: Long, currentCount: Int) {
        withMetrics(namespace) { m ->
            if (currentSizeBytes >= 0L) {
                m.currentSizeBytes = currentSizeBytes
                if (currentSizeBytes > m.peakSizeBytes) m.peakSizeBytes = currentSizeBytes
            }
            // A negative count leaves the previous currentCount in place.
            if (currentCount >= 0) {
                m.currentCount = currentCount
            }
        }
    }

    /** 获取当前指标快照。 */
    fun snapshot(): Map<String, NameSpaceMetrics> = monitorLock.withLock {
        // Each entry is copied with copy() while the lock is held, so all namespaces are captured
        // at one moment.
        LinkedHashMap<String, NameSpaceMetrics>().apply { for ((k, v) in metricsMap) put(k, v.copy()) }
    }

    /** 获取指标快照并**原子地**重置累计型指标。 */
    fun snapshotAndReset(): Map<String, NameSpaceMetrics> = monitorLock.withLock {
        // Copying and zeroing happen under the same lock, so no record can fall between the
        // snapshot and the reset and be lost.
        val result = LinkedHashMap<String, NameSpaceMetrics>().apply { for ((k, v) in metricsMap) put(k, v.copy()) }
        for ((_, m) in metricsMap) {
            m.strongHitCount = 0L
            m.weakHitCount = 0L
            m.diskHitCount = 0L
            m.missCount = 0L
            m.readCount = 0L
            m.writeCount = 0L
            m.evictCount = 0L
            m.clearCount = 0L
            m.capacityReachedCount = 0L
            m.totalReadTimeMs = 0L
            m.totalWriteTimeMs = 0L
            m.evictThenMissCount = 0L
            m.diskWriteFailCount = 0L
            // currentCount/currentSizeBytes/peakSizeBytes 不重置，它们是实时状态。
        }
        // The evicted-key sets are cleared as well, so a key evicted before this call never counts
        // as evict-then-miss afterwards.
        recentlyEvictedKeys.clear()
        result
    }

    /** 记录一次节流抑制。 */
    fun recordThrottled() {
        if (!enabled) return
        // ++ on a volatile field is not atomic, so the increment is done under the lock.
        monitorLock.withLock { throttledWarningCount++ }
    }

    /** 获取节流警告计数快照并清零。 */
    fun snapshotAndResetThrottled(): Long = monitorLock.withLock {
        // Reading and zeroing under one lock means no increment is lost between them.
        val c = throttledWarningCount
        throttledWarningCount = 0L
        c
    }

    /** 清除所有数据（全部命名空间）。 */
    fun reset() {
        monitorLock.withLock {
            // Entries are removed entirely. The next record recreates a namespace with zeros,
            // including its peak.
            metricsMap.clear()
            recentlyEvictedKeys.clear()
            throttledWarningCount = 0L
        }
    }

    /** 清除指定命名空间的数据。 */
    fun reset(namespace: String) {
        monitorLock.withLock {
            // Only this namespace is cleared; the global throttled count is left alone.
            metricsMap.remove(namespace)
            recentlyEvictedKeys.remove(namespace)
        }
    }

    // endregion

    // region IKMPHybridCacheListener 实现

    /**
     * 接收实时缓存事件回调。
     *
     * 仅监控实际发生的生命周期事件，不包含读写热点路径。
     */
    override fun onCacheEvent(
        eventType: KMPHybridCacheEventType,
        namespace: String,
        key: String,
        cacheLevel: KMPHybridCacheLevel
    ) {
        // No enabled check is needed here because withMetrics makes it.
        when (eventType) {
            // EVICT_TO_WEAK raises both evictCount and capacityReachedCount, while EVICT_DISCARD
            // raises only evictCount.
            KMPHybridCacheEventType.EVICT_TO_WEAK -> // 主动移入弱引用等同容量驱逐（计入 evictCount），并记录被驱逐的 key（按命名空间隔离）
                withMetrics(namespace) { m ->
                    m.evictCount++
                    m.capacityReachedCount++
                    trackEvictedKey(namespace, key)
                }

            KMPHybridCacheEventType.EVICT_DISCARD -> // 驱逐并丢弃，记录被驱逐的 key（按命名空间隔离）
                withMetrics(namespace) { m ->
                    m.evictCount++
                    trackEvictedKey(namespace, key)
                }

            // REMOVE counts toward clearCount, not evictCount, and its key is not tracked, so a
            // later miss on it is not counted as evict-then-miss.
            KMPHybridCacheEventType.REMOVE -> // 移除某个 key
                // 手动清除操作
                withMetrics(namespace) { m -> m.clearCount++ }

            KMPHybridCacheEventType.DISK_WRITE_FAIL -> // 磁盘写入失败，仅计数
                withMetrics(namespace) { m -> m.diskWriteFailCount++ }

            // ===== 正常事件 =====
            KMPHybridCacheEventType.WEAK_EXPIRED,
            KMPHybridCacheEventType.PROMOTE_TO_STRONG,
            KMPHybridCacheEventType.PUT,
            KMPHybridCacheEventType.BATCH_REMOVE -> {
                // 不需要指标更新
            }
        }
    }

    // endregion
}
