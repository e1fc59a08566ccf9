/*
 * Turns work repository refresh and delete milestones into WorkRepositoryAnalytics events, each
 * tagged with the caller's eventId so that the phases of one operation can be joined. Refresh
 * calls map to REFRESH_ENTRY/START, REMOVE_STALE, CACHE_UPDATE, POST_REFRESH, NOTIFY and
 * REFRESH_END, and delete calls map to DELETE_ENTRY through DELETE_END. The only shared state
 * touched is PairWorkManager's cache statistics, fetched through getAndResetCacheStats at refresh
 * start and in the summary. Most methods only emit events, while onRefreshSummary derives counts
 * and ratios first.
 */
package com.melsatra.inskmp.workkit.trace

import com.melsatra.inskmp.workkit.PairWorkManager
import com.melsatra.inskmp.workkit.datasource.SearchResult
import com.melsatra.inskmp.workkit.datasource.WorkRepositoryResultCode

object PairWorkRepositoryAnalyticsAdapter {

    /**
     * Emits REFRESH_ENTRY with cacheSize, then REFRESH_START without it. The cache stats call sits
     * between the two, and its return value is discarded.
     */
    fun onRefreshStarted(eventId: Long, location: String, sourceCount: Int, cacheSize: Boolean) {
        WorkRepositoryAnalytics.emit(eventId, WorkTracePhase.REFRESH_ENTRY,
            params = mapOf("location" to location, "sourceCount" to sourceCount, "cacheSize" to cacheSize))
        PairWorkManager.getAndResetCacheStats()
        WorkRepositoryAnalytics.emit(eventId, WorkTracePhase.REFRESH_START,
            params = mapOf("location" to location, "sourceCount" to sourceCount))
    }

    fun onPostRefresh(eventId: Long, durationMs: Long, result: String, error: String?) {
        WorkRepositoryAnalytics.emit(eventId, WorkTracePhase.POST_REFRESH,
            durationMs = durationMs, result = result, error = error)
    }

    /**
     * One call emits REMOVE_STALE and then CACHE_UPDATE, each with its own duration. Both fix
     * result to "success", and CACHE_UPDATE always reports mode "incremental".
     */
    fun onSourceMerged(
        eventId: Long,
        removeDurationMs: Long,
        removedCount: Int,
        totalEntries: Int,
        cacheUpdateDurationMs: Long,
        allWorkSetSize: Int,
        location: String,
    ) {
        WorkRepositoryAnalytics.emit(eventId, WorkTracePhase.REMOVE_STALE,
            durationMs = removeDurationMs, result = "success",
            params = mapOf("removedCount" to removedCount, "totalEntries" to totalEntries, "location" to location))

        WorkRepositoryAnalytics.emit(eventId, WorkTracePhase.CACHE_UPDATE,
            durationMs = cacheUpdateDurationMs, result = "success",
            params = mapOf("mode" to "incremental", "allWorkSetSize" to allWorkSetSize, "location" to location))
    }

    fun onRefreshSummary(
        eventId: Long,
        location: String,
        triggerSource: String,
        totalDurationMs: Long,
        resultMap: Collection<SearchResult>,
        sourcesTotal: Int,
        dedupCount: Int,
        staleEntries: Int,
        totalEntriesBefore: Int,
    ) {
        // Takes the stats gathered since the previous getAndResetCacheStats call, such as the one
        // in onRefreshStarted, and reports their hits, misses and hitRate.
        val stats = PairWorkManager.getAndResetCacheStats()
        // This counts works across every result, failed ones included, and reports the total as
        // rawCount. For example, 10 works with dedupCount 2 gives 0.8.
        var totalWorks = 0
        for (r in resultMap) totalWorks += r.workList.size
        val successCount = resultMap.count { it.code == WorkRepositoryResultCode.SUCCESS }
        // Sources absent from resultMap also count as failures: sourcesTotal 4 with 3 results, 2
        // of them successes, gives failCount 2.
        val failCount = sourcesTotal - successCount
        val failStatus = when {
            failCount == 0 -> "none"
            // With sourcesTotal 0 the first branch wins and gives "none". With 3 sources, 0
            // successes gives "full" and 1 success gives "partial".
            failCount >= sourcesTotal -> "full"
            else -> "partial"
        }
        // Share of works left after deduplication
        val dedupRate = if (totalWorks == 0) 0.0 else (totalWorks - dedupCount).toDouble() / totalWorks
        // Both ratios fall back to 0.0 when the denominator is zero. For example, 5 stale entries
        // out of 50 gives 0.1.
        val staleRate = if (totalEntriesBefore == 0) 0.0 else staleEntries.toDouble() / totalEntriesBefore

        // Local names differ from the reported fields: dedupRate is sent as dedupRatio, failStatus
        // as failureKind, and staleRate as inconsistencyRate.
        WorkRepositoryAnalytics.trackRefreshSummary(
            eventId = eventId,
            location = location,
            triggerSource = triggerSource,
            totalDuration = totalDurationMs,
            cacheHits = stats.hits,
            cacheMisses = stats.misses,
            cacheHitRate = stats.hitRate,
            rawCount = totalWorks,
            dedupCount = dedupCount,
            dedupRatio = dedupRate,
            sourcesTotal = sourcesTotal,
            sourcesOk = successCount,
            sourcesFailed = failCount,
            failureKind = failStatus,
            staleEntries = staleEntries,
            totalEntries = totalEntriesBefore,
            inconsistencyRate = staleRate,
        )
    }

    /**
     * NOTIFY always reports success. The refresh outcome is carried only by REFRESH_END, through
     * postResult and postError.
     */
    fun onRefreshFinished(eventId: Long, notifyDurationMs: Long, totalDurationMs: Long, allWorkSetSize: Int, listenerCount: Int, postResult: String, postError: String?) {
        WorkRepositoryAnalytics.emit(eventId, WorkTracePhase.NOTIFY,
            durationMs = notifyDurationMs, result = "success",
            params = mapOf("allWorkSetSize" to allWorkSetSize, "listenerCount" to listenerCount))

        WorkRepositoryAnalytics.emit(eventId, WorkTracePhase.REFRESH_END,
            durationMs = totalDurationMs, result = postResult, error = postError)
    }

    /**
     * Sends only totalCount and the per-source flags, with no duration or result.
     */
    fun onDeleteEntry(
        eventId: Long,
        totalCount: Int,
        deleteLocal: Boolean,
        deleteCamera: Boolean,
        deleteUsb: Boolean,
        deleteUsbCamera: Boolean,
        deleteCloud: Boolean,
    ) {
        WorkRepositoryAnalytics.emit(eventId, WorkTracePhase.DELETE_ENTRY,
            params = mapOf(
                "totalCount" to totalCount,
                "deleteLocal" to deleteLocal,
                "deleteCamera" to deleteCamera,
                "deleteUsb" to deleteUsb,
                "deleteUsbCamera" to deleteUsbCamera,
                "deleteCloud" to deleteCloud,
            ))
    }

    fun onDeletePostAction(eventId: Long, durationMs: Long, localChecked: Int, invalidCount: Int, allDeletedCount: Int) {
        WorkRepositoryAnalytics.emit(eventId, WorkTracePhase.DELETE_POST_ACTION,
            durationMs = durationMs, result = "success",
            params = mapOf("localChecked" to localChecked, "invalidCount" to invalidCount, "allDeletedCount" to allDeletedCount))
    }

    fun onDeleteNotify(eventId: Long, durationMs: Long, listenerCount: Int, deletedSize: Int) {
        WorkRepositoryAnalytics.emit(eventId, WorkTracePhase.DELETE_NOTIFY,
            durationMs = durationMs, result = "success",
            params = mapOf("listenerCount" to listenerCount, "deletedSize" to deletedSize))
    }

    /**
     * Here result and error come from the caller, and errorCode is always added to params.
     */
    fun onDeleteEnd(eventId: Long, durationMs: Long, result: String, error: String?, errorCode: Int) {
        WorkRepositoryAnalytics.emit(eventId, WorkTracePhase.DELETE_END,
            durationMs = durationMs, result = result, error = error,
            params = mapOf("errorCode" to errorCode))
    }

    /**
     * error is set only on failure, as "errorCode=<n>"; errorCode is in params either way.
     */
    fun onDeleteDataSource(eventId: Long, durationMs: Long, source: String, count: Int, errorCode: Int, success: Boolean) {
        WorkRepositoryAnalytics.emit(eventId, WorkTracePhase.DELETE_DATASOURCE,
            durationMs = durationMs, result = if (success) "success" else "failure",
            error = if (!success) "errorCode=$errorCode" else null,
            params = mapOf("source" to source, "count" to count, "errorCode" to errorCode))
    }
}
