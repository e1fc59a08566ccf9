package com.melsatra.inskmp.workkit

import com.melsatra.inskmp.editsdk.common.currentTimeMs
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.workkit.actor.RefreshBarrier
import com.melsatra.inskmp.workkit.trace.PairWorkRepositoryAnalyticsAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

private const val TAG = "PairWorkRepository"

/**
 * Runs once the refresh barrier releases: fires the platform post-refresh action, reports the
 * refresh summary and dispatches the refresh callbacks on the main thread.
 */
internal suspend fun refreshAlbumsTask(
    barrier: RefreshBarrier,
    eventIdL: Long,
    location: PairWorkRepository.RepositoryLocation,
    triggerSource: RefreshTriggerSource,
    refreshStart: Long,
    plan: PairWorkRepository.RefreshSourcePlan,
    eventId: Int,
) {
    // Nothing below runs until the barrier is released, so every report and callback comes after
    // that point.
    barrier.await()

    // Hand the full work set to the platform post-refresh hook; failures are only logged and reported.
    val postRefreshStart = currentTimeMs()
    // A missing postRefreshAction counts as "success". Only Exception is caught, and the failure
    // is logged and reported without stopping the summary or the callbacks.
    val (postRefreshResult, postRefreshErrorMessage) = try {
        PairWorkRepository.platform.getPostRefreshAction()?.onPostRefresh(PairWorkRepository.allWorkSet.toList())
        "success" to null
    } catch (e: Exception) {
        LogUtil.w(TAG, "[Refresh-Actor] postRefreshAction failed: $e")
        "failure" to e.message
    }
    PairWorkRepositoryAnalyticsAdapter.onPostRefresh(
        eventIdL,
        currentTimeMs() - postRefreshStart,
        postRefreshResult,
        postRefreshErrorMessage,
    )

    // Take and clear the per-actor diagnostics collected for this event.
    val (actorUpdateMap, staleStats) = PairWorkRepository.mergeMutex.withLock {
        (PairWorkRepository.actorRefreshResults.remove(eventIdL) ?: emptyMap()) to
                (PairWorkRepository.actorStaleStats.remove(eventIdL) ?: intArrayOf(0, 0))
    }

    // staleStats[0] is the stale count and staleStats[1] the entry count before stale removal. If
    // no stats were recorded for this event, both are 0.
    PairWorkRepositoryAnalyticsAdapter.onRefreshSummary(
        eventId = eventIdL,
        location = location.toString(),
        triggerSource = triggerSource.name,
        totalDurationMs = currentTimeMs() - refreshStart,
        resultMap = actorUpdateMap.values,
        sourcesTotal = plan.entries.size,
        dedupCount = actorUpdateMap.values.sumOf { it.workList.size } - PairWorkRepository.allWorkSet.size,
        staleEntries = staleStats[0],
        totalEntriesBefore = staleStats[1],
    )

    val mainDispatchStart = currentTimeMs()
    // Main.immediate skips the re-dispatch when the caller is already on the main thread.
    withContext(Dispatchers.Main.immediate) {
        PairWorkRepository.dispatchRefreshResult(eventId, 0)
    }
    // Both durations are read after the main-thread callbacks return, so the callback time is
    // included in each.
    PairWorkRepositoryAnalyticsAdapter.onRefreshFinished(
        eventId = eventIdL,
        notifyDurationMs = currentTimeMs() - mainDispatchStart,
        totalDurationMs = currentTimeMs() - refreshStart,
        allWorkSetSize = PairWorkRepository.allWorkSet.size,
        listenerCount = PairWorkRepository.refreshListenerList.size(),
        postResult = postRefreshResult,
        postError = postRefreshErrorMessage,
    )
}
