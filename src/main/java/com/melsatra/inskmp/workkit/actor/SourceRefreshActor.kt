/*
 * Runs searches for one data source and merges accepted results through the onMerge and onNotify
 * callbacks. requestRefresh skips fetching while the cache is valid, allows one search at a time,
 * and parks barriers from requests arriving meanwhile so a single follow-up search serves them.
 * doSearch merges under the shared mutex only if markCacheValid accepts the version read before
 * fetching, and completes its barriers on every outcome.
 */
package com.melsatra.inskmp.workkit.actor

import com.melsatra.inskmp.editsdk.common.currentTimeMs
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.workkit.PairWorkRepository
import com.melsatra.inskmp.workkit.datasource.IWorkDataSource
import com.melsatra.inskmp.workkit.datasource.KMPWorkRepositoryParams
import com.melsatra.inskmp.workkit.datasource.SearchResult
import com.melsatra.inskmp.workkit.trace.WorkRepositoryAnalytics
import com.melsatra.inskmp.workkit.trace.WorkTracePhase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 单数据源刷新 Actor
 *
 * 每个 Source Location 拥有独立的 Actor 实例。
 *
 * 能力：
 * - 数据请求（首次加载 + 刷新）
 * - Pending 期间并发 refresh conflate，避免并发转圈
 * - 类型专属合并（调 onMerge）
 * - singleflight 去重
 * - RefreshBarrier
 */
internal class SourceRefreshActor(
  private val sourceId: String,
  private val location: PairWorkRepository.RepositoryLocation,
  private val dataSource: IWorkDataSource,
  private val mergeMutex: Mutex,
  private val onMerge: (PairWorkRepository.RepositoryLocation, SearchResult, Long) -> Unit,
  private val onNotify: (PairWorkRepository.RepositoryLocation) -> Unit,
) {

  /**
   * Parallelism of one means isRunning and pendingBarriers are touched by one coroutine at a time,
   * though requests can interleave at suspension points.
   */
  private val dispatcher = Dispatchers.IO.limitedParallelism(1)
  private val scope = CoroutineScope(dispatcher + SupervisorJob())

  // singleflight 状态（通过 isRunning 跳过重复请求）
  private var isRunning = false

  // PENDING期并发refresh conflate：刷新请求期间到达的新屏障，暂存等待当前请求完成后合并执行
  private val pendingBarriers = mutableListOf<RefreshBarrier>()

  companion object {
    private const val TAG = "SourceRefreshActor"
  }

  fun requestRefresh(params: KMPWorkRepositoryParams, barrier: RefreshBarrier?) {
    scope.launch {
      // 前置检查 isCacheValid
      if (dataSource.isCacheValid()) {
        LogUtil.d(TAG, "[$sourceId] cache valid, skip")
        barrier?.markCompleted()
        return@launch
      }

      // singleflight 去重，PENDING: conflate 并发 refresh
      if (isRunning) {
        // Parked barriers are completed by a later round of the loop below; a request with no
        // barrier is simply dropped.
        if (barrier != null) pendingBarriers.add(barrier)
        LogUtil.d(TAG, "[$sourceId] conflated, waiting for current search")
        return@launch
      }

      isRunning = true
      try {
        val barriers = mutableListOf<RefreshBarrier>()
        if (barrier != null) barriers.add(barrier)

        // E.g. B1 starts a search and B2 and B3 arrive during it: B1 completes after this search,
        // then one more search, using the first request's params, completes B2 and B3.
        doSearch(params, barriers)

        // 处理 pending 期间到达的 barriers
        while (pendingBarriers.isNotEmpty()) {
          // Snapshot and clear so barriers arriving during this round wait for the next one.
          val pending = pendingBarriers.toList()
          pendingBarriers.clear()
          // pending 跳过后再检查 isCacheValid
          if (dataSource.isCacheValid()) {
            LogUtil.d(TAG, "[$sourceId] pending skip, cache still valid")
            pending.forEach { it.markCompleted() }
            break
          }
          doSearch(params, pending)
        }
      } finally {
        // Reset on any exit, otherwise all later requests would be parked and never searched.
        isRunning = false
      }
    }
  }

  private suspend fun doSearch(params: KMPWorkRepositoryParams, barriers: List<RefreshBarrier>) {
    val eventId = params.eventId
    // The version is read first so markCacheValid can reject the result if the version moved
    // during the search.
    try {
      // 捕获版本号（search 之前）
      val savedVersion = dataSource.getCacheVersion()

      WorkRepositoryAnalytics.emit(eventId, WorkTracePhase.FETCH_BEGIN,
        params = mapOf("source" to sourceId, "location" to location.toString()))

      val fetchStartMs = currentTimeMs()
      val result = dataSource.search(params)

      WorkRepositoryAnalytics.emit(eventId, WorkTracePhase.FETCH_END,
        durationMs = currentTimeMs() - fetchStartMs, result = "success",
        params = mapOf("source" to sourceId, "workSize" to result.workList.size))

      LogUtil.d(TAG, "[$sourceId] search complete, workSize=${result.workList.size}")

      // Source Merge + 版本检查
      mergeMutex.withLock {
        // merge 前原子检查+设置版本号
        val merged = dataSource.markCacheValid(savedVersion)
        // Inside the caller-shared mutex, the version check and this merge form one step, never
        // overlapping another merge on the same mutex.
        if (merged) {
          onMerge(location, result, eventId)
          onNotify(location)
          LogUtil.d(TAG, "[$sourceId] merged, workSize=${result.workList.size}")
        } else {
          // 版本号不匹配，丢弃结果，不更新缓存
          LogUtil.d(TAG, "[$sourceId] version mismatch, discard")
        }
      }
    } catch (e: Exception) {
      // search 直接抛异常时，finally 仍会 markCompleted barrier，不会永久卡住
      WorkRepositoryAnalytics.emit(eventId, WorkTracePhase.FETCH_END, result = "failure",
        error = e.message, params = mapOf("source" to sourceId))
      LogUtil.w(TAG, "[$sourceId] search failed: ${e.message}")
    } finally {
      // Runs on success, rejection and failure alike, so each barrier's count drops once per
      // search.
      barriers.forEach { it.markCompleted() }
    }
  }
}
