/*
 * Decides whether a work qualifies for AI tag analysis and whether its stored result needs a full
 * algorithm rerun, only a strategy recompute, or can be reused. Results come from the dependency's
 * database and are copied into an in-memory map keyed by work name and sampling mode, guarded by
 * one lock; every successful read or update writes back to that map. Requests from the media
 * player prefer a lite-mode result but fall back to a normal-mode one when only that is reusable.
 * A separate locked set records which works have a player task in progress.
 */
package com.melsatra.inskmp.business.aitag

import com.melsatra.inskmp.business.aitag.model.AITagCacheMeta
import com.melsatra.inskmp.business.aitag.model.KMPAITagAnalyzeResult
import com.melsatra.inskmp.business.aitag.model.KMPAITagRefreshKind
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.isPhoto
import com.melsatra.inskmp.editsdk.work.v2.isPriorityFromServerWork
import com.melsatra.inskmp.editsdk.work.v2.durationInMs
import com.melsatra.inskmp.editsdk.work.v2.isFmg
import com.melsatra.inskmp.editsdk.work.v2.isLrv
import com.melsatra.inskmp.editsdk.work.v2.name
import com.melsatra.inskmp.editsdk.work.v2.model.WorkUsage
import com.melsatra.inskmp.foundation.log.LogUtil

object KMPAITagManager : IKMPAITagManager {

    private const val TAG = "KMPAITagManager"

    /**
     * Videos shorter than this, for example 1999 ms, are rejected by supportAITagAnalysis; photos
     * skip this check.
     */
    private const val MIN_VIDEO_DURATION_MS_FOR_AITAG = 2000L

    private val cacheLock = Any()
    /**
     * Keys are "workName#samplingMode", so one work can hold a lite and a normal entry side by
     * side; entries leave only through clearMemoryCache.
     */
    private val cache = LinkedHashMap<String, AITagCacheMeta>()

    private val playerTaskLock = Any()
    /**
     * Holds work names as a set, so marking a work twice leaves one entry and a single finish
     * clears it.
     */
    private val runningPlayerTasks = mutableSetOf<String>()

    override fun createAITagAnalyzeTask(work: IPairWorkV2, source: String): IAnalyzeTask<KMPAITagAnalyzeResult>? {
        if (!supportAITagAnalysis(work)) return null
        return INSKMPEditSDKMgr.dependency.getAnalyzeTaskCreator().createAITagAnalyzeTask(work, source)
    }

    override fun updateStrategyResult(work: IPairWorkV2, source: String) {
        // Nothing to recompute when no stored result exists for the resolved read mode.
        val preloaded = getCachedAnalyzeResult(work, source) ?: return
        updateStrategyResult(work, preloaded)
    }

    fun updateStrategyResult(work: IPairWorkV2, preloadedResult: KMPAITagAnalyzeResult) {
        // Only the strategy part is rebuilt from the stored algorithm result; copy keeps the
        // algorithm fields, and stamping strategy version "2.0.0" makes getAITagRefreshKind report
        // a cache hit afterwards.
        val currentStrategyResult = KMPAITagStrategyUtils.getStrategyAnalyzeResultFromAlgorithmResult(
            preloadedResult.algorithmAnalyzeResult,
            work.isPhoto,
        )
        val updatedResult = preloadedResult.copy(
            strategyVersion = "2.0.0",
            strategyAnalyzeResult = KMPAITagAnalyzeResult.serializeStrategyResult(currentStrategyResult),
        )
        // The memory cache is updated before the database save, under the copied result's own
        // sampling mode.
        putCache(work.name, updatedResult.toAITagCacheMeta())
        INSKMPEditSDKMgr.dependency.saveAITagDBResult(work, updatedResult)
    }

    override fun getCachedAnalyzeResult(work: IPairWorkV2, source: String): KMPAITagAnalyzeResult? {
        val mode = resolveReadMode(work, source)
        // A nonzero error code or a null result counts as a miss; a success also refreshes the
        // memory entry.
        val (error, result) = INSKMPEditSDKMgr.dependency.loadAITagDBResult(work, mode)
        if (error == 0 && result != null) {
            putCache(work.name, result.toAITagCacheMeta())
            return result
        }
        return null
    }

    override fun getCachedStrategyAnalyzeResult(work: IPairWorkV2, source: String): String? {
        val workName = work.name
        val mode = KMPAITagSamplingMode.fromSource(source)
        // Memory only, with no database lookup: lite requests take a lite entry only if it has an
        // algorithm result, then fall back to the normal entry, while normal requests never read
        // the lite entry.
        synchronized(cacheLock) {
            if (mode == KMPAITagSamplingMode.LITE) {
                cache[cacheKey(workName, KMPAITagSamplingMode.LITE)]
                    ?.takeIf { it.hasAlgorithmResult }
                    ?.strategyAnalyzeResult
                    ?.let { return@getCachedStrategyAnalyzeResult it }
                cache[cacheKey(workName, KMPAITagSamplingMode.NORMAL)]
                    ?.strategyAnalyzeResult
                    ?.let { return@getCachedStrategyAnalyzeResult it }
            } else {
                cache[cacheKey(workName, KMPAITagSamplingMode.NORMAL)]
                    ?.strategyAnalyzeResult
                    ?.let { return@getCachedStrategyAnalyzeResult it }
            }
            // Also reached when the matching entry exists but its strategy string is null.
            return null
        }
    }

    override fun getAITagRefreshKind(work: IPairWorkV2, source: String): KMPAITagRefreshKind {
        if (!supportAITagAnalysis(work)) {
            LogUtil.i(TAG, "[CDPAITag][Refresh] source=$source refreshKind=UNSUPPORTED work=${work.name}")
            return KMPAITagRefreshKind.UNSUPPORTED
        }

        val readMode = resolveReadMode(work, source)
        val cached = getCachedMeta(work, readMode)
        // Missing, empty, or algorithm version other than "6.0.1" forces a full run; only a stale
        // strategy version gives STRATEGY_ONLY, e.g. algorithm "6.0.1" with strategy "1.0.0".
        val refreshKind = when {
            cached == null -> KMPAITagRefreshKind.FULL_ALGORITHM
            !cached.hasAlgorithmResult -> KMPAITagRefreshKind.FULL_ALGORITHM
            cached.algorithmVersion != "6.0.1" -> KMPAITagRefreshKind.FULL_ALGORITHM
            cached.strategyVersion != "2.0.0" -> KMPAITagRefreshKind.STRATEGY_ONLY
            else -> KMPAITagRefreshKind.CACHE_HIT
        }

        val expectedMode = KMPAITagSamplingMode.fromSource(source)
        LogUtil.i(
            TAG,
            "[CDPAITag][Refresh] source=$source expectedMode=$expectedMode readMode=$readMode " +
                "cachedMode=${cached?.samplingMode ?: "none"} hasAlgo=${cached?.hasAlgorithmResult ?: false} " +
                "refreshKind=$refreshKind work=${work.name}"
        )
        return refreshKind
    }

    /** "new_media_player" → try LITE (fallback NORMAL), other sources → NORMAL only */
    private fun resolveReadMode(work: IPairWorkV2, source: String): String {
        // Example: "new_media_player" with no reusable lite entry but a normal entry at "6.0.1"
        // reads normal; with neither, lite is returned so fresh analysis targets lite.
        val expected = KMPAITagSamplingMode.fromSource(source)
        if (expected != KMPAITagSamplingMode.LITE) return expected
        if (isModeReusable(work, KMPAITagSamplingMode.LITE, "6.0.1")) {
            return KMPAITagSamplingMode.LITE
        }
        if (isModeReusable(work, KMPAITagSamplingMode.NORMAL, "6.0.1")) {
            return KMPAITagSamplingMode.NORMAL
        }
        return KMPAITagSamplingMode.LITE
    }

    private fun isModeReusable(work: IPairWorkV2, mode: String, currentAlgo: String): Boolean {
        // May load from the database through getCachedMeta, filling the memory cache as a side
        // effect.
        val cached = getCachedMeta(work, mode) ?: return false
        return cached.hasAlgorithmResult && cached.algorithmVersion == currentAlgo
    }

    override fun onAnalyzeResultUpdated(work: IPairWorkV2, result: KMPAITagAnalyzeResult) {
        putCache(work.name, result.toAITagCacheMeta())
    }

    override fun supportAITagAnalysis(work: IPairWorkV2): Boolean {
        // Order matters: a server-priority work is rejected even if it is a photo, and a photo is
        // accepted whatever its duration.
        val (support, reason) = when {
            work.isPriorityFromServerWork() -> false to "reason=isPriorityFromServerWork"
            work.isPhoto -> true to "reason=isPhoto"
            work.durationInMs < MIN_VIDEO_DURATION_MS_FOR_AITAG -> false to "reason=durationTooShort(${work.durationInMs}ms)"
            else -> {
                val hasLrv = hasLrv(work)
                val isFmg = work.isFmg
                // A video of at least 2000 ms qualifies if it is itself an LRV, has LRV-usage
                // sub-works, or is FMG.
                if (hasLrv || isFmg) true to "hasLrv=$hasLrv, isFmg=$isFmg"
                else false to "reason=noLrvAndNotFmg, hasLrv=$hasLrv, isFmg=$isFmg"
            }
        }

        LogUtil.i(TAG, "${if (support) "支持上签" else "不支持上签"}, workName=${work.name}, $reason")
        return support
    }

    private fun hasLrv(work: IPairWorkV2): Boolean =
        work.isLrv || work.getWorkByUsage(WorkUsage.LRV).isNotEmpty()

    private fun getCachedMeta(work: IPairWorkV2, samplingMode: String): AITagCacheMeta? {
        val key = cacheKey(work.name, samplingMode)
        // The lock covers only the map read; the database load runs outside it, so two threads may
        // both load and the later put wins.
        synchronized(cacheLock) { cache[key] }?.let { return it }

        val (err, result) = INSKMPEditSDKMgr.dependency.loadAITagDBResult(work, samplingMode)
        return if (err == 0 && result != null) {
            val meta = result.toAITagCacheMeta()
            putCache(work.name, meta)
            meta
        } else null
    }

    private fun putCache(workName: String, meta: AITagCacheMeta) {
        synchronized(cacheLock) {
            // The key comes from the meta's own sampling mode, not from the mode the caller
            // requested.
            cache[cacheKey(workName, meta.samplingMode)] = meta
        }
    }

    /**
     * A null sampling mode yields a key ending in "#null".
     */
    private fun cacheKey(workName: String, samplingMode: String?): String = "$workName#$samplingMode"

    fun clearMemoryCache() {
        synchronized(cacheLock) { cache.clear() }
    }

    override fun markPlayerTaskStart(workName: String) {
        synchronized(playerTaskLock) {
            runningPlayerTasks.add(workName)
        }
        LogUtil.i(TAG, "[CDPAITag][PlayerTask] mark start, workName=$workName")
    }

    override fun markPlayerTaskFinished(workName: String) {
        // removed is false when the work was never marked or was already finished.
        val removed = synchronized(playerTaskLock) {
            runningPlayerTasks.remove(workName)
        }
        LogUtil.i(TAG, "[CDPAITag][PlayerTask] mark finished, workName=$workName, removed=$removed")
    }

    override fun isPlayerTaskRunning(workName: String): Boolean {
        return synchronized(playerTaskLock) {
            runningPlayerTasks.contains(workName)
        }
    }
}
