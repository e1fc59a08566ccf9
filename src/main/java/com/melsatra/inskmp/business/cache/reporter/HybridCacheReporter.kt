/*
 * Reports cache metrics per session. Nested session starts and ends are counted, so only the first
 * start opens a session and only the last end reports and clears it. Each report takes a snapshot
 * of the monitor's per-namespace metrics and resets them. It then sends one event per namespace,
 * sharing one sequence number and timestamp. Session fields are guarded by the lock. The Android
 * trim level is written without the lock and consumed by the next report.
 */
package com.melsatra.inskmp.business.cache.reporter

import com.melsatra.inskmp.business.cache.type.CacheNameSpaces
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.hybridcache.KMPHybridCache
import com.melsatra.inskmp.hybridcache.config.KMPHybridCacheType
import com.melsatra.inskmp.hybridcache.config.MemoryPressureLevel
import com.melsatra.inskmp.hybridcache.util.KMPHybridCacheLogger
import com.melsatra.inskmp.hybridcache.util.KMPHybridCacheMonitor
import com.melsatra.inskmp.hybridcache.util.NameSpaceMetrics
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/** HybridCache 指标上报：按会话汇总并上报各 namespace 的缓存指标。 */
internal object HybridCacheReporter {
    private val lock = ReentrantLock()

    private const val EVENT_NAME = "hybrid_cache_metrics"

    /**
     * An empty value means no session is open, and reportAndResetInternal then reports nothing.
     */
    private var sessionId: String = ""
    private var reportSeq: Int = 0
    private var sessionStartTime: Long = 0L
    /**
     * Marks the start of the current reporting period, not the session. Each report measures from
     * it and then moves it to now.
     */
    private var lastResetTime: Long = 0L
    /**
     * Reference count of open sessions. For example, two starts give 1 then 2, and only the second
     * of two matching ends reaches 0.
     */
    private var activePageCount: Int = 0

    /**
     * Volatile because noteAndroidTrimMemory writes it without taking the lock.
     */
    @Volatile
    private var pendingAndroidTrimLevel: Int? = null

    const val TRIGGER_APP_BACKGROUND = "app_background"
    const val TRIGGER_MEMORY_WARNING = "memory_warning"
    const val TRIGGER_SESSION_END = "session_end"

    @JvmStatic
    fun onSessionStart() {
        lock.withLock {
            activePageCount++
            if (activePageCount != 1) return
            sessionId = generateUUID()
            reportSeq = 0
            lastResetTime = currentTimeMillis()
            sessionStartTime = lastResetTime
            KMPHybridCache.syncMonitorCurrentSizes()
        }
    }

    @JvmStatic
    fun onSessionEnd() {
        lock.withLock {
            // Clamped at zero. An unmatched extra end finds 0 again, but sessionId is already
            // empty, so no report goes out.
            activePageCount = maxOf(0, activePageCount - 1)
            if (activePageCount != 0) return
            // Must run before clearing: clearing empties sessionId, and that makes the report
            // return early.
            reportAndResetInternal(TRIGGER_SESSION_END, null)
            clearSessionStateLocked()
            pendingAndroidTrimLevel = null
        }
    }

    @JvmStatic
    @JvmOverloads
    fun reportAndReset(trigger: String, pressureLevel: MemoryPressureLevel? = null) {
        lock.withLock {
            reportAndResetInternal(trigger, pressureLevel)
            // A session_end trigger from here also clears the session and sets the page count to
            // 0, whatever pages are still open.
            if (trigger == TRIGGER_SESSION_END) {
                clearSessionStateLocked()
                pendingAndroidTrimLevel = null
            }
        }
    }

    @JvmStatic
    fun noteAndroidTrimMemory(level: Int) {
        // Last write wins until a report consumes it.
        pendingAndroidTrimLevel = level
    }

    /**
     *
     * 读取每个 namespace 的指标快照并重置，随后逐个上报。
     */
    private fun reportAndResetInternal(trigger: String, pressureLevel: MemoryPressureLevel?) {
        // These early returns leave the trim level, sequence and period start untouched.
        if (!KMPHybridCacheMonitor.enabled) return
        if (sessionId.isEmpty()) return
        val metricsMap = KMPHybridCacheMonitor.snapshotAndReset()
        // An empty snapshot returns before the throttled count is read, so that count and the
        // pending trim level carry over to the next report.
        if (metricsMap.isEmpty()) return

        val throttledWarningCount = KMPHybridCacheMonitor.snapshotAndResetThrottled()
        val androidTrimLevel =
            if (trigger == TRIGGER_MEMORY_WARNING) pendingAndroidTrimLevel else null
        // Consumed by every trigger, so a trim level noted before a session_end or background
        // report is dropped.
        pendingAndroidTrimLevel = null

        val now = currentTimeMillis()
        val periodDurationMs = now - lastResetTime

        var primarySent = false
        for ((namespace, metrics) in metricsMap) {
            // The primary flag moves on until a send succeeds. If namespace A's send throws,
            // namespace B becomes primary and carries the throttled count.
            val isPrimary = !primarySent
            val throttledCount = if (isPrimary) throttledWarningCount else 0L
            try {
                val params = buildParams(
                    namespace = namespace,
                    metrics = metrics,
                    trigger = trigger,
                    now = now,
                    periodDurationMs = periodDurationMs,
                    pressureLevel = pressureLevel,
                    androidTrimLevel = androidTrimLevel,
                    throttledWarningCount = throttledCount,
                    isPrimaryReportEvent = isPrimary
                )
                INSKMPEditSDKMgr.dependency.reportEvent(EVENT_NAME, params)
                if (isPrimary) primarySent = true
            } catch (e: Throwable) {
                KMPHybridCacheLogger.e("[HybridCacheReporter] reportEvent failed for ns=$namespace, trigger=$trigger", e)
            }
        }

        // Incremented even when every send failed.
        reportSeq++
        lastResetTime = now
    }

    /**
     * 组装上报事件 params。
     */
    private fun buildParams(
        namespace: String,
        metrics: NameSpaceMetrics,
        trigger: String,
        now: Long,
        periodDurationMs: Long,
        pressureLevel: MemoryPressureLevel?,
        androidTrimLevel: Int?,
        throttledWarningCount: Long,
        isPrimaryReportEvent: Boolean
    ): Map<String, Any?> {
        val params = mutableMapOf<String, Any?>()

        params["hc_session_id"] = sessionId
        params["report_seq"] = reportSeq
        params["namespace"] = namespace
        // Namespaces unknown to CacheNameSpaces are reported as UNKNOWN.
        params["cache_type"] = CacheNameSpaces.findCacheType(namespace)?.name ?: "UNKNOWN"
        params["namespace_priority"] = CacheNameSpaces.findPriority(namespace)?.name ?: "UNKNOWN"
        params["report_trigger"] = trigger
        params["pressure_level"] = pressureLevel?.name
        // Uses -1 when no trim level applies.
        params["android_trim_level"] = androidTrimLevel ?: -1
        params["throttled_warning_count"] = throttledWarningCount
        params["is_primary_report_event"] = isPrimaryReportEvent

        params["report_timestamp"] = now
        params["session_start_timestamp"] = sessionStartTime
        // Holds the time since the last report, not since the session start.
        params["session_duration_ms"] = periodDurationMs

        params["device_memory_gb"] = PlatformInfo.deviceMemoryGB()

        params["capacity_config_bytes"] = CacheNameSpaces.findCapacityBytes(namespace)
        val cacheType = CacheNameSpaces.findCacheType(namespace)
        // Without a runtime value, disk-only namespaces report -1 and others fall back to the
        // configured capacity.
        params["capacity_runtime_bytes"] = KMPHybridCache.capacityBytes(namespace)
            ?: if (cacheType == KMPHybridCacheType.DISK_ONLY) -1L
               else CacheNameSpaces.findCapacityBytes(namespace)

        params["current_size_bytes"] = metrics.currentSizeBytes
        params["current_count"] = metrics.currentCount
        params["capacity_reached_count"] = metrics.capacityReachedCount
        params["peak_size_bytes"] = metrics.peakSizeBytes
        params["total_read_time_ms"] = metrics.totalReadTimeMs
        params["total_write_time_ms"] = metrics.totalWriteTimeMs

        params["strong_hit_count"] = metrics.strongHitCount
        params["weak_hit_count"] = metrics.weakHitCount
        params["disk_hit_count"] = metrics.diskHitCount
        params["miss_count"] = metrics.missCount
        params["read_count"] = metrics.readCount
        params["write_count"] = metrics.writeCount
        params["evict_count"] = metrics.evictCount
        params["clear_count"] = metrics.clearCount
        params["evict_then_miss_count"] = metrics.evictThenMissCount
        params["disk_write_fail_count"] = metrics.diskWriteFailCount

        return params
    }

    /**
     * Clears all session state and the pending trim level without reporting.
     */
    internal fun reset() {
        lock.withLock {
            clearSessionStateLocked()
            pendingAndroidTrimLevel = null
        }
    }

    /**
     * Caller must hold the lock.
     */
    private fun clearSessionStateLocked() {
        sessionId = ""
        reportSeq = 0
        sessionStartTime = 0L
        lastResetTime = 0L
        activePageCount = 0
    }

    private fun currentTimeMillis(): Long = DatetimeUtil.nowEpochMilliseconds()
}
