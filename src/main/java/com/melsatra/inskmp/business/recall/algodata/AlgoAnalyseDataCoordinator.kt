/*
 * Keeps the per-camera state for algorithm analysis files: it fetches a brief from the connected
 * camera, projects it into in-memory indexes, picks analysis files to download within a 200 MB
 * budget, submits download requests, and writes each completion back into records keyed by camera
 * SN, analyze path and algo type. Public suspend entry points switch to the context of scope
 * before reading or replacing the maps, and applyBrief also holds refreshMutex. Completions reach
 * handleDownloadCompletion through a collector started in init; it wakes the matching awaiter,
 * then updates records. Each record change emits a persist signal, and a debounced collector turns
 * a burst of signals into one save of READY and FAILED records.
 */
package com.melsatra.inskmp.business.recall.algodata

import com.melsatra.inskmp.business.recall.algodata.data.AlgoDownloadKey
import com.melsatra.inskmp.business.recall.algodata.data.AlgoDownloadRecord
import com.melsatra.inskmp.business.recall.algodata.data.AlgoDownloadState
import com.melsatra.inskmp.business.recall.algodata.data.AlgoFilePath
import com.melsatra.inskmp.business.recall.algodata.data.AlgoVersionTag
import com.melsatra.inskmp.business.recall.algodata.data.DownloadRequestId
import com.melsatra.inskmp.business.recall.algodata.data.DownloadRequestIds
import com.melsatra.inskmp.business.recall.algodata.data.VideoLookupKey
import com.melsatra.inskmp.business.recall.algodata.port.AlgoBriefFetcher
import com.melsatra.inskmp.business.recall.algodata.port.AlgoFileDownloader
import com.melsatra.inskmp.business.recall.algodata.port.AlgoStatePersistence
import com.melsatra.inskmp.business.recall.algodata.port.DownloadOutcome
import com.melsatra.inskmp.business.recall.algodata.port.DownloadRequest
import com.melsatra.inskmp.business.recall.algodata.port.DownloadResult
import com.melsatra.inskmp.business.recall.ambient.usecase.IdleSnapshotBuilder
import com.melsatra.inskmp.business.recall.ambient.usecase.IdleSnapshotInput
import com.melsatra.inskmp.editsdk.ambientedit.ambientMaterialBaseToken
import com.melsatra.inskmp.editsdk.ambientedit.model.AlgoAnalyzeSubFileInfoKmp
import com.melsatra.inskmp.editsdk.ambientedit.model.EditFileInfoListKmp
import com.melsatra.inskmp.editsdk.ambientedit.model.IdleBatch
import com.melsatra.inskmp.editsdk.ambientedit.model.ResultIndex
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.Clock
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * 算法数据协调器。
 *
 * 协调 brief / 筛选 / 下载请求编排 / 持久化，并把 [AlgoFileDownloader] 的完成结果回流到
 * 内存记录。外部通过 [currentSnapshot] 拿到不可变的 [AlgoAnalyseDataSnapshot] 读取状态。
 *
 * 内部状态（全部在 [scope] 上下文内访问）：
 *  - [inMemoryRecords] / [inMemoryVideoToAnalyzeIndex] / [inMemoryEntries]：内存状态。
 *  - [pendingAwaiters]：in-flight 请求的 [CompletableDeferred]。
 *
 * @param briefFetcher 按相机 SN 拉取 brief。
 * @param downloader 算法文件下载器。
 * @param persistence 下载记录持久化。
 * @param connectedCameraSnProvider 提供当前连接相机 SN；[applyBrief] 校验 brief 的 deviceSn 与之一致。
 * @param scope 内部协程作用域。
 * @param nowMsProvider 墙钟毫秒时间戳源；默认走 `kotlinx.datetime.Clock.System`。
 * @param backgroundFlowScope 运行下载完成回流与持久化去抖收集器的作用域，默认与 [scope] 相同。
 */
class AlgoAnalyseDataCoordinator internal constructor(
    private val briefFetcher: AlgoBriefFetcher,
    internal val downloader: AlgoFileDownloader,
    private val persistence: AlgoStatePersistence,
    private val connectedCameraSnProvider: () -> String?,
    internal val scope: CoroutineScope,
    private val nowMsProvider: () -> Long = { Clock.System.now().toEpochMilliseconds() },
    backgroundFlowScope: CoroutineScope = scope,
) {

    // Taken only by applyBrief, so two refreshes cannot interleave between fetching a brief and
    // replacing the indexes, even though the fetch suspends.
    private val refreshMutex = Mutex()

    // Set by load and by loadInternal. Only applyBrief checks it and loads lazily; the other entry
    // points read whatever records are already in memory.
    private var initialized: Boolean = false

    /**
     * 最近一次 [applyBriefLocked] 应用的上游 brief；仅保留最近一次。
     * [loadInternal] 不清它。
     */
    private var lastAppliedBrief: EditFileInfoListKmp? = null

    /** 下载记录的内存状态；外部读通过 [currentSnapshot] 拿到不可变快照。 */
    private var inMemoryRecords: Map<AlgoDownloadKey, AlgoDownloadRecord> = mutableMapOf()

    /** (cameraSN, videoFilePath) → 有序的 analyze path 列表。 */
    internal var inMemoryVideoToAnalyzeIndex: MutableMap<VideoLookupKey, MutableList<AlgoFilePath>> = mutableMapOf()

    /**
     * analyzeFilePath → 最后一次成功应用的 [AlgoAnalyzeSubFileInfoKmp]；驱动 ScheduleDownload
     * 的 candidate 列表 + [downloadWorkAnalyzeFile] 的快照构造。
     */
    internal var inMemoryEntries: MutableMap<AlgoFilePath, AlgoAnalyzeSubFileInfoKmp> = mutableMapOf()

    /**
     * analyzeFilePath → 该 analyze 文件被哪些 videoFilePath 共享。
     * 共享同一分析文件的多个 video 只需下载一次。
     */
    internal var inMemoryAnalyzeToVideoIndex: Map<AlgoFilePath, List<String>> = LinkedHashMap()

    /** 持久化触发信号；经 debounce 后批量落盘。 */
    private val persistFlow = MutableSharedFlow<Unit>(replay = 1)

    /**
     * 还在飞行中的请求等待点，由 [handleDownloadCompletion] complete。
     * [scheduleDownloadAndAwait] / [downloadWorkAnalyzeFile] 等入口在此等待下载完成。
     */
    internal val pendingAwaiters = mutableMapOf<DownloadRequestId, CompletableDeferred<DownloadResult>>()

    // Both collectors start when the object is built and run until backgroundFlowScope is
    // cancelled, so a completion or persist signal that arrives before load is still handled.
    init {
        // 下载完成回流内存记录；持久化管道 debounce 后写一份，短时间多次变更只落盘一次。
        backgroundFlowScope.launch {
            // Each completed request is applied as it arrives; requests from scheduleDownload and
            // from on-demand downloads share this single path.
            downloader.observeCompletions().collect { result -> handleDownloadCompletion(result) }
        }
        backgroundFlowScope.launch {
            // Because persistFlow replays one value, a signal emitted before this collector
            // subscribes is not lost. Signals less than 200 ms apart are collapsed, and doPersist
            // reads inMemoryRecords only when the quiet window ends, so it saves the latest state.
            persistFlow.debounce(PERSIST_DEBOUNCE_MS.toDuration(DurationUnit.MILLISECONDS))
                .collect { doPersist() }
        }
    }

    /** 进程启动时加载持久化记录；幂等，重复调用忽略。 */
    suspend fun load() {
        // 在 [scope] 上下文内读写内存字段。
        withContext(scope.coroutineContext) {
            // A second call does nothing, and so does a call made after applyBrief has already run
            // loadInternal.
            if (initialized) return@withContext
            // If the persistence load throws, the coordinator starts with no records instead of
            // failing.
            val loaded = runCatching { persistence.load() }.getOrElse { emptyMap() }
            // 只保留 READY/FAILED 终态记录；DOWNLOADING 是内存瞬态，不跨进程保留。
            val filtered = loaded.filterValues { it.state == AlgoDownloadState.READY || it.state == AlgoDownloadState.FAILED }
            // Only records and the video-to-analyze index are reset here; inMemoryEntries and
            // inMemoryAnalyzeToVideoIndex keep whatever they held.
            inMemoryRecords = filtered.toMutableMap()
            inMemoryVideoToAnalyzeIndex = LinkedHashMap()
            initialized = true
            // Runs with no SN, so READY records of every camera are checked against local files.
            // The count is used only for the log line.
            val reconciledCount = reconcileInMemoryRecordsWithLocalFiles()
            LogUtil.i(
                TAG,
                "load done: records=${inMemoryRecords.size} (raw=${loaded.size}) reconciledFiles=$reconciledCount",
            )
        }
    }

    /**
     * 拉取 brief 并应用到内存索引；是端到端刷新入口。
     *
     * 失败语义：
     *  - 内存已有记录 → [RefreshOutcome.FallbackSnapshot]（保留旧索引）
     *  - 内存无记录 → [RefreshOutcome.BailOut]
     *
     * brief `deviceSn` 必须与连接相机一致；不一致走 [RefreshFailureReason.CameraSnMismatch]。
     */
    suspend fun applyBrief(): RefreshOutcome {
        // 用 [refreshMutex] 串行化 applyBrief，并在 [scope] 上下文内读写内存字段。
        refreshMutex.withLock {
            // The return leaves withLock, which releases the mutex even on an early failure
            // return.
            return withContext(scope.coroutineContext) {
                // The first refresh in a process that never called load reads persisted records
                // here, under the mutex.
                if (!initialized) loadInternal()

                val expectedSn = connectedCameraSnProvider()
                // A null or blank SN fails before any fetch is attempted.
                if (expectedSn.isNullOrBlank()) {
                    LogUtil.w(TAG, "applyBrief: emptyCameraSn")
                    return@withContext outcomeForFailure(RefreshFailureReason.EmptyCameraSn)
                }

                LogUtil.i(TAG, "applyBrief: fetching brief for sn=$expectedSn")
                // Any exception thrown by the fetcher becomes RefreshFailureReason.Other carrying
                // its message; the existing indexes are left unchanged.
                val brief = runCatching { briefFetcher.fetch(expectedSn) }
                    .getOrElse {
                        LogUtil.w(TAG, "applyBrief: fetch threw: ${it.message}")
                        return@withContext outcomeForFailure(
                            RefreshFailureReason.Other(it.message ?: "fetch threw without message"),
                        )
                    }
                // The fetcher returns null when brief IPC is not supported, and this is reported
                // as IpcUnsupported.
                if (brief == null) {
                    LogUtil.w(TAG, "applyBrief: IPC unsupported (null brief)")
                    return@withContext outcomeForFailure(RefreshFailureReason.IpcUnsupported)
                }
                // A brief whose deviceSn is blank is reported with the same reason as a missing
                // connected SN.
                if (brief.deviceSn.isBlank()) {
                    LogUtil.w(TAG, "applyBrief: brief.deviceSn blank")
                    return@withContext outcomeForFailure(RefreshFailureReason.EmptyCameraSn)
                }
                // The SN strings are compared exactly, with no trimming or case folding.
                if (brief.deviceSn != expectedSn) {
                    LogUtil.w(TAG, "applyBrief: SN mismatch expected=$expectedSn actual=${brief.deviceSn}")
                    return@withContext outcomeForFailure(
                        RefreshFailureReason.CameraSnMismatch(expectedSn, brief.deviceSn),
                    )
                }

                // Indexes are replaced only after every check passes. Every failure path above
                // returns before this line and keeps the previous indexes.
                applyBriefLocked(brief)
                LogUtil.i(
                    TAG,
                    "applyBrief: success entries=${inMemoryEntries.size} " +
                        "indexKeys=${inMemoryVideoToAnalyzeIndex.size} " +
                        "records=${inMemoryRecords.size}",
                )
                // The snapshot is built after the replacement, so it shows the new
                // video-to-analyze index together with the unchanged records.
                RefreshOutcome.Success(buildSnapshotLocked())
            }
        }
    }

    /**
     * 算法筛选 + 下载请求编排入口。
     *
     * 在 [scope] 内挑选候选（必需项 + 200MB 预算内的其余项），为其提交下载请求后立即返回，
     * 不等待下载完成。
     *
     * @param cameraSN 当前相机 SN
     * @param videoFilePathsPerPayload 每个 payload 的相机侧 source video 文件路径集合
     * @param guaranteedMemoryCount 最小保证名额，默认 2
     */
    suspend fun scheduleDownload(
        cameraSN: String,
        videoFilePathsPerPayload: List<List<String>>,
        guaranteedMemoryCount: Int = 2,
    ): ScheduleDownloadResult = withContext(scope.coroutineContext) {
        // 入口处统一规范化调用方传入的路径。
        val normalizedPaths = videoFilePathsPerPayload.map { CameraVideoPathNormalizer.normalizeAll(it) }
        // Returns once the requests are enqueued. The DOWNLOADING records it wrote change to READY
        // or FAILED later, through handleDownloadCompletion.
        scheduleDownloadLocked(cameraSN, normalizedPaths, guaranteedMemoryCount)
    }

    /**
     * 与 [scheduleDownload] 相同，但会等待本次提交的全部下载请求完成后再返回。
     */
    suspend fun scheduleDownloadAndAwait(
        cameraSN: String,
        videoFilePathsPerPayload: List<List<String>>,
        guaranteedMemoryCount: Int = 2,
    ): ScheduleDownloadResult = withContext(scope.coroutineContext) {
        val normalizedPaths = videoFilePathsPerPayload.map { CameraVideoPathNormalizer.normalizeAll(it) }
        // The result returned describes what was scheduled, not the outcome: its records were
        // taken before any download finished.
        val result = scheduleDownloadLocked(cameraSN, normalizedPaths, guaranteedMemoryCount)
        // Waits for every submitted id in turn. An id whose completion already arrived has no
        // awaiter left, so it is skipped.
        awaitDownloadRequests(result.submittedRequestIds)
        result
    }

    /**
     * 按 work 查询并按需下载算法文件。
     *
     * 行为：
     *  1. cameraSN 空 / works 空 → 空 Map
     *  2. 校验本地文件后，经 [WorkPathExtractor.extractCameraFilePaths] 抽出每个 work 的相机侧路径，
     *     取不到时退回 `work.urls`
     *  3. 委托 [IdleSnapshotBuilder] 构造快照
     *  4. 给快照里 `localPath == null && finishedAlgoTypes.isNotEmpty()` 的 batch 触发按需下载
     *  5. 有下载时等待本批下载全部完成，再重新构造一次快照返回
     */
    suspend fun downloadWorkAnalyzeFile(
        cameraSN: String,
        works: List<IPairWorkV2>,
    ): Map<String, List<IdleBatch>?> = withContext(scope.coroutineContext) {
        val startMs = nowMs()
        LogUtil.i(TAG, "downloadWorkAnalyzeFile start cameraSN=$cameraSN works=${works.size}")
        // The early return comes before reconciliation and snapshot building, so a blank SN or an
        // empty work list touches no state.
        if (cameraSN.isBlank() || works.isEmpty()) {
            LogUtil.i(
                TAG,
                "downloadWorkAnalyzeFile done cameraSN=$cameraSN works=${works.size} requestIds=0 snapshot=0 cost=${nowMs() - startMs}ms",
            )
            return@withContext emptyMap()
        }

        // A READY record whose file has disappeared becomes FAILED here, so
        // enqueuePendingIdleDownloads will request it again instead of skipping it.
        reconcileInMemoryRecordsWithLocalFiles(cameraSN)
        // For each work, camera-side paths come from the extractor. If it yields none, work.urls
        // is used, and a work with neither contributes an input with no video paths.
        val snapshotInputs = works.map { work ->
            val paths = WorkPathExtractor.extractCameraFilePaths(work)
                .ifEmpty { work.urls?.toList().orEmpty() }
            IdleSnapshotInput(materialBaseToken = work.ambientMaterialBaseToken(), videoFilePaths = paths)
        }
        // The builder receives the coordinator itself along with the SN and one input per work.
        var snapshot = IdleSnapshotBuilder.build(this@AlgoAnalyseDataCoordinator, cameraSN, snapshotInputs)
        // Marks the needed records DOWNLOADING and registers an awaiter for each request before
        // enqueueing. The returned ids are the only ones this call waits for.
        val requestIds = enqueuePendingIdleDownloads(cameraSN, snapshot)
        if (requestIds.isNotEmpty()) {
            awaitDownloadRequests(requestIds)
            // The snapshot is rebuilt only after every request submitted by this call has
            // completed, so it is built after those completions were delivered.
            snapshot = IdleSnapshotBuilder.build(this@AlgoAnalyseDataCoordinator, cameraSN, snapshotInputs)
        }
        LogUtil.i(
            TAG,
            "downloadWorkAnalyzeFile done cameraSN=$cameraSN works=${works.size} requestIds=${requestIds.size} snapshot=${snapshot.size} cost=${nowMs() - startMs}ms",
        )
        snapshot
    }

    /** 在 [scope] 上取消全部下载，并取消仍在等待的请求。 */
    fun cancelAllDownloads() {
        // Returns at once; cancellation happens in a coroutine launched on scope. The downloader
        // is asked to cancel everything; the collectors started in init and other jobs of scope
        // (the downloader may share it) keep running.
        scope.launch {
            withContext(scope.coroutineContext) {
                // Runs inside the launched coroutine; the caller does not wait for the
                // cancellation to finish.
                CancelAllDownloadsBlock(this@AlgoAnalyseDataCoordinator).run()
            }
        }
    }

    /**
     * 素材消费完成回调：取消并删除对应的 analyze 文件，清理内存索引与下载记录，并批量持久化。
     */
    suspend fun notifyMemoryConsumed(
        cameraSN: String,
        sourceVideoFilePaths: List<String>,
    ): NotifyConsumedResult = withContext(scope.coroutineContext) {
        // 入口处规范化 sourceVideoFilePaths。
        notifyMemoryConsumedLocked(cameraSN, CameraVideoPathNormalizer.normalizeAll(sourceVideoFilePaths))
    }

    /** 在 [scope] 上下文内构造并返回不可变快照。 */
    suspend fun currentSnapshot(): AlgoAnalyseDataSnapshot = withContext(scope.coroutineContext) { buildSnapshotLocked() }

    /**
     * inMemoryEntries 的只读拷贝（analyzeFilePath → 最后一次成功应用的 entry）。
     * 比 [currentSnapshot] 更轻量，只拷贝 entries。
     */
    suspend fun snapshotEntries(): Map<AlgoFilePath, AlgoAnalyzeSubFileInfoKmp> {
        // The map is copied, so later replacement or mutation of inMemoryEntries does not show
        // through to the caller; the entry objects themselves are shared.
        return withContext(scope.coroutineContext) { inMemoryEntries.toMap() }
    }

    /** 返回 analyzeFilePath 对应的本地路径；由 downloader 决定，不存在时为 null。 */
    fun localPathForAnalyzeFile(cameraSN: String, analyzeFilePath: AlgoFilePath): String? {
        // Does not switch to scope and reads no coordinator state; the result comes entirely from
        // the downloader.
        return downloader.localPath(cameraSN, analyzeFilePath)
    }

    /** 查询一组相机侧 video 原始路径对应的算法文件快照。 */
    suspend fun queryIdleSnapshotForVideos(
        cameraSN: String,
        videoFilePaths: List<String>,
    ): Map<String, List<IdleBatch>?> = withContext(scope.coroutineContext) {
        // Each video path becomes its own input and also serves as its material token. Nothing is
        // reconciled or downloaded, so the result shows only what is already present.
        IdleSnapshotBuilder.build(
            this@AlgoAnalyseDataCoordinator,
            cameraSN,
            videoFilePaths.map { IdleSnapshotInput(materialBaseToken = it, videoFilePaths = listOf(it)) },
        )
    }

    // ── internals ──────────────────────────────────────────────────────────────────

    private suspend fun loadInternal() {
        // Does the same work as load but without switching context or logging, because its only
        // caller already runs in scope and holds refreshMutex.
        val loaded = runCatching { persistence.load() }.getOrElse { emptyMap() }
        val filtered = loaded.filterValues { it.state == AlgoDownloadState.READY || it.state == AlgoDownloadState.FAILED }
        inMemoryRecords = filtered.toMutableMap()
        inMemoryVideoToAnalyzeIndex = LinkedHashMap()
        initialized = true
        // 本地文件丢失时把 READY 记录降为 FAILED。
        reconcileInMemoryRecordsWithLocalFiles()
    }

    // The outcome depends on whether any records exist. With no persisted or downloaded records, a
    // thrown fetch gives BailOut(Other(...)); with at least one record, the same failure gives
    // FallbackSnapshot built from the current state.
    private fun outcomeForFailure(reason: RefreshFailureReason): RefreshOutcome =
        if (inMemoryRecords.isEmpty()) {
            RefreshOutcome.BailOut(reason)
        } else {
            RefreshOutcome.FallbackSnapshot(buildSnapshotLocked(), reason)
        }

    // Copies the maps and each inner list, so a snapshot held by a caller stays unchanged when the
    // coordinator mutates its lists later.
    private fun buildSnapshotLocked(): AlgoAnalyseDataSnapshot {
        // 每次都重建 map，返回的快照与内存字段互不影响。
        return AlgoAnalyseDataSnapshot(
            records = inMemoryRecords.toMap(),
            videoToAnalyzeFiles = inMemoryVideoToAnalyzeIndex.mapValues { it.value.toList() },
        )
    }

    /**
     * 最近一次 [applyBriefLocked] 应用的 brief，供按 id 查询 analyzeFilePath 使用。
     * 未在协程作用域内同步，调用方需自行保证并发安全。
     */
    fun currentBrief(): EditFileInfoListKmp? = lastAppliedBrief

    // Replaces the three indexes wholesale but leaves inMemoryRecords alone. Records for analyze
    // paths that no longer appear in the brief stay until they are evicted, consumed or
    // overwritten.
    internal fun applyBriefLocked(brief: EditFileInfoListKmp) {
        // 全量覆盖：brief 即当前相机完整登记，直接整体替换索引/查找表。
        lastAppliedBrief = brief
        val projection = projectBrief(brief)
        // Inner lists are copied into fresh mutable lists so the live index shares no list with
        // the projection.
        inMemoryVideoToAnalyzeIndex = projection.videoToAnalyzeIndex.mapValuesTo(LinkedHashMap()) { it.value.toMutableList() }
        inMemoryEntries = LinkedHashMap(projection.entries)
        inMemoryAnalyzeToVideoIndex = LinkedHashMap(projection.analyzeToVideoIndex)
        LogUtil.i(
            TAG,
            "applyBriefLocked done: accepted=${inMemoryEntries.size} " +
                "indexKeys=${inMemoryVideoToAnalyzeIndex.size}",
        )
    }

    // Reconciles files, asks AlgoEntriesCalculator for candidates, chooses paths within the
    // 209,715,200-byte budget (200 × 1024 × 1024), evicts unchosen cold files if the total still
    // exceeds it, marks the needed algo types DOWNLOADING, commits the records, signals
    // persistence and enqueues requests.
    private fun scheduleDownloadLocked(
        cameraSN: String,
        videoFilePathsPerPayload: List<List<String>>,
        guaranteedMemoryCount: Int,
    ): ScheduleDownloadResult {
        // Runs first so a READY record whose file was deleted is neither counted as reusable nor
        // kept from being requested again.
        reconcileInMemoryRecordsWithLocalFiles(cameraSN)
        val snapshot = buildSnapshotLocked()
        val calc =
            AlgoEntriesCalculator.compute(
                snapshot = snapshot,
                cameraSN = cameraSN,
                videoFilePathsPerPayload = videoFilePathsPerPayload,
                inMemoryEntries = inMemoryEntries,
                records = inMemoryRecords,
                guaranteedMemoryCount = guaranteedMemoryCount,
            )
        val candidates = calc.newMemoryEntries
        val minGuaranteed = calc.minGuaranteedEntries
        val protectedPaths = calc.protectedFilePaths

        LogUtil.i(
            TAG,
            "scheduleDownload: cameraSN=$cameraSN candidates=${candidates.size} " +
                "minGuaranteed=$minGuaranteed protected=${protectedPaths.size}",
        )

        // Paths this camera already holds or is fetching. They are counted toward the budget up
        // front, and when they appear among the candidates they are chosen at no extra cost.
        val reusableReadyPaths =
            inMemoryRecords.entries
                .asSequence()
                .filter { it.key.cameraSN == cameraSN }
                .filter { it.value.state == AlgoDownloadState.READY || it.value.state == AlgoDownloadState.DOWNLOADING }
                .map { it.key.analyzeFilePath }
                .toSet()
        // A path with no entry counts as 0 bytes. Example: two READY paths of 52,428,800 bytes
        // each start the total at 104,857,600.
        var accumulatedDownloadSize =
            reusableReadyPaths.sumOf { path -> inMemoryEntries[path]?.lastValidAnalyzeSize ?: 0L }

        val chosenPaths = mutableSetOf<AlgoFilePath>()
        val chosenSubFiles = ArrayList<AlgoAnalyzeSubFileInfoKmp>()
        // The index counts every candidate, including duplicates and reusable ones, so
        // minGuaranteed covers the first positions of the list, not the first new downloads.
        for ((index, subFile) in candidates.withIndex()) {
            val path = AlgoFilePath(subFile.analyzeFilePath)
            // A path listed twice is taken once; the later duplicate is skipped without affecting
            // the total.
            if (path in chosenPaths) continue

            // The size of a reusable path is already part of the starting total, so it is not
            // added again.
            if (path in reusableReadyPaths) {
                chosenSubFiles += subFile
                chosenPaths += path
                continue
            }

            // 前 minGuaranteed 条候选不受预算限制，必须进入本轮 request。
            if (index < minGuaranteed) {
                chosenSubFiles += subFile
                chosenPaths += path
                accumulatedDownloadSize += subFile.lastValidAnalyzeSize
                continue
            }

            // 其余候选尽力而为：累计大小超过 200MB 预算即停止。
            val nextAccumulated = accumulatedDownloadSize + subFile.lastValidAnalyzeSize
            if (nextAccumulated > 209_715_200L) {
                break
            }

            chosenSubFiles += subFile
            chosenPaths += path
            accumulatedDownloadSize = nextAccumulated
        }
        var totalBytesToDownload = accumulatedDownloadSize
        val newRecords = inMemoryRecords.toMutableMap()
        val evictedFilePaths = mutableListOf<AlgoFilePath>()
        // The total can be over budget only because of guaranteed candidates or reusable paths
        // that already exceed it on their own.
        if (totalBytesToDownload > 209_715_200L) {
            // Only entries that were not chosen, are not protected, and have a READY or
            // DOWNLOADING record for this camera can be evicted. They are tried in the iteration
            // order of inMemoryEntries.
            val evictionCandidates =
                inMemoryEntries.entries
                    .filter { it.key !in chosenPaths && it.key !in protectedPaths }
                    .filter { (coldPath, _) ->
                        newRecords.keys.any {
                            it.cameraSN == cameraSN &&
                                it.analyzeFilePath == coldPath &&
                                (
                                    newRecords[it]?.state == AlgoDownloadState.READY ||
                                        newRecords[it]?.state == AlgoDownloadState.DOWNLOADING
                                )
                        }
                    }
            for ((coldPath, entry) in evictionCandidates) {
                // Checked before each eviction. Example: a total of 241,172,480 minus a
                // 41,943,040-byte cold file gives 199,229,440, so the next pass stops.
                if (totalBytesToDownload <= 209_715_200L) break
                // Cancels any in-flight download and deletes the file, then drops every record of
                // that path for this camera, whatever its algo type.
                downloader.cancel(cameraSN, coldPath)
                downloader.deleteFile(cameraSN, coldPath)
                newRecords.keys
                    .filter { it.cameraSN == cameraSN && it.analyzeFilePath == coldPath }
                    .toList()
                    .forEach { newRecords.remove(it) }
                // Uses the entry's last valid size. If no evictable file remains, the loop ends
                // and the total can stay above the budget.
                totalBytesToDownload -= entry.lastValidAnalyzeSize
                evictedFilePaths += coldPath
            }
        }

        val requests = mutableListOf<DownloadRequest>()
        // request 按本轮真实触发下载的 algoTypes 生成。
        val submittedAlgoTypesByAnalyzePath = mutableMapOf<AlgoFilePath, MutableSet<ResultIndex>>()
        for (subFile in chosenSubFiles) {
            val path = AlgoFilePath(subFile.analyzeFilePath)
            // A chosen path with no video mapping gets no request. It still appears in
            // chosenEntries but not in triggeredEntries.
            val videoPaths = inMemoryAnalyzeToVideoIndex[path] ?: continue

            val algoTypes = mutableSetOf<ResultIndex>()
            var refVersion: AlgoVersionTag? = null
            for (result in subFile.analysisResults) {
                // Unspecified and unfinished analysis results are never requested.
                if (result.algoType == ResultIndex.UNSPECIFIED) continue
                if (!result.isFinish) continue
                val key = AlgoDownloadKey(cameraSN, path, result.algoType)
                val existing = newRecords[key]
                // Only algo types with no record, or with an UNKNOWN or FAILED record, are
                // requested. READY and DOWNLOADING records are left as they are, so a reusable
                // path yields a request only for algo types it is missing.
                if (existing != null && existing.state != AlgoDownloadState.UNKNOWN &&
                    existing.state != AlgoDownloadState.FAILED
                ) {
                    continue
                }
                // The previous versionTag is kept on the DOWNLOADING record, and the request can
                // pass it along as refVersion.
                newRecords[key] =
                    AlgoDownloadRecord(
                        key = key,
                        state = AlgoDownloadState.DOWNLOADING,
                        versionTag = existing?.versionTag,
                        lastUpdatedMs = nowMs(),
                    )
                algoTypes += result.algoType
                submittedAlgoTypesByAnalyzePath.getOrPut(path) { mutableSetOf() }.add(result.algoType)
                // refVersion ends up as the first non-null versionTag among the algo types
                // requested for this path; it stays null if none has one.
                if (refVersion == null) refVersion = existing?.versionTag
            }
            if (algoTypes.isEmpty()) continue
            // All requested algo types of one path go into a single request with a fresh id.
            // Scheduled requests pass 0 as the last argument, where on-demand requests pass 1.
            requests +=
                DownloadRequest(
                    DownloadRequestIds.next(),
                    cameraSN,
                    path,
                    algoTypes,
                    subFile.lastValidAnalyzeSize,
                    refVersion,
                    videoPaths,
                    0,
                )
        }

        // Records are committed in one assignment before enqueueing. The DOWNLOADING entries are
        // not saved because doPersist keeps only READY and FAILED.
        inMemoryRecords = newRecords
        scheduleBatchedPersist()
        // Awaiters are registered before enqueue, so a completion that arrives at once still finds
        // its deferred.
        val submittedIds = submitDownloads(requests)

        // accumulatedBytes is the total after eviction, and it can be above budgetBytes when
        // eviction could not free enough space.
        val result =
            ScheduleDownloadResult(
                chosenEntries = chosenSubFiles.toList(),
                triggeredEntries = submittedAlgoTypesByAnalyzePath.mapValues { it.value.toSet() },
                evictedEntries = evictedFilePaths.toList(),
                accumulatedBytes = totalBytesToDownload,
                budgetBytes = 209_715_200L,
                submittedRequestIds = submittedIds,
            )
        LogUtil.i(
            TAG,
            "scheduleDownload done: chosen=${chosenSubFiles.size} triggered=${requests.size} " +
                "evicted=${evictedFilePaths.size} accumulated=$totalBytesToDownload/209715200 bytes " +
                "requestIds=${submittedIds.size}",
        )
        return result
    }

    // Gathers the analyze paths mapped to the given videos, then for each path cancels and deletes
    // the file, drops its records and entry, and removes it from every video that shares it. All
    // four maps are built as copies and swapped in together at the end.
    private fun notifyMemoryConsumedLocked(
        cameraSN: String,
        sourceVideoFilePaths: List<String>,
    ): NotifyConsumedResult {
        LogUtil.i(
            TAG,
            "notifyMemoryConsumed: cameraSN=$cameraSN videos=${sourceVideoFilePaths.size}",
        )
        val analyzeTargets = mutableSetOf<AlgoFilePath>()
        for (videoPath in sourceVideoFilePaths) {
            val key = VideoLookupKey(cameraSN, videoPath)
            // Videos with no mapping for this camera add nothing, and duplicate paths merge in the
            // set.
            inMemoryVideoToAnalyzeIndex[key]?.let { analyzeTargets += it }
        }
        // When nothing maps, no state changes and no persist signal is sent.
        if (analyzeTargets.isEmpty()) {
            return NotifyConsumedResult(
                deletedEntries = emptyList(),
                deletedRecords = emptySet(),
            )
        }

        val newRecords = inMemoryRecords.toMutableMap()
        val newEntries = inMemoryEntries.toMutableMap()
        val newAnalyzeToVideo = inMemoryAnalyzeToVideoIndex.toMutableMap()
        // The inner lists are copied too, so removing paths does not change the live index until
        // the swap.
        val newVideoToAnalyze = inMemoryVideoToAnalyzeIndex.mapValues { it.value.toMutableList() }.toMutableMap()
        val clearedKeys = mutableSetOf<AlgoDownloadKey>()
        val deletedPaths = mutableListOf<AlgoFilePath>()
        var cleanedKeysCount = 0

        for (path in analyzeTargets) {
            downloader.cancel(cameraSN, path)
            downloader.deleteFile(cameraSN, path)
            deletedPaths += path

            newRecords.keys
                .filter { it.cameraSN == cameraSN && it.analyzeFilePath == path }
                .toList()
                .forEach {
                    newRecords.remove(it)
                    clearedKeys += it
                }
            newEntries.remove(path)
            // The path is also removed from videos that were not named in the call. Example: if A
            // maps [p1, p2] and B maps [p1], consuming B leaves A with [p2] and removes B's key,
            // making cleanedKeysCount 1.
            val videosSharing = newAnalyzeToVideo.remove(path).orEmpty()
            for (videoPath in videosSharing) {
                val videoKey = VideoLookupKey(cameraSN, videoPath)
                newVideoToAnalyze[videoKey]?.let { analyzeList ->
                    analyzeList.remove(path)
                    if (analyzeList.isEmpty()) {
                        newVideoToAnalyze.remove(videoKey)
                        cleanedKeysCount++
                    }
                }
            }
        }

        // The four maps are swapped in together, so after this call returns they reflect the
        // consumption as a whole.
        inMemoryRecords = newRecords
        inMemoryEntries = newEntries
        inMemoryAnalyzeToVideoIndex = newAnalyzeToVideo
        inMemoryVideoToAnalyzeIndex = newVideoToAnalyze
        scheduleBatchedPersist()

        LogUtil.i(
            TAG,
            "notifyMemoryConsumed done: deleted=${deletedPaths.size} records=${clearedKeys.size} " +
                "entriesCleared=${deletedPaths.size} lookupKeysRemoved=$cleanedKeysCount",
        )

        return NotifyConsumedResult(
            deletedEntries = deletedPaths.toList(),
            deletedRecords = clearedKeys,
        )
    }

    // ── download completion ────────────────────────────────────────────────────────

    /** 下载器完成回调。把 [DownloadResult] 落到内存记录、唤醒等待者。 */
    internal fun handleDownloadCompletion(result: DownloadResult) {
        // The awaiter is woken and removed before the records change. A result whose id has no
        // awaiter, such as one already awaited, is still applied to the records.
        pendingAwaiters.remove(result.requestId)?.complete(result)

        applyDownloadResultToRecords(result)
    }

    // Success maps to READY and failure to FAILED. Only a success carries a new versionTag.
    private fun applyDownloadResultToRecords(result: DownloadResult) {
        val terminalState =
            when (result.outcome) {
                is DownloadOutcome.Success -> AlgoDownloadState.READY
                is DownloadOutcome.Failure -> AlgoDownloadState.FAILED
            }
        val versionTag = (result.outcome as? DownloadOutcome.Success)?.versionTag
        val newRecords = inMemoryRecords.toMutableMap()
        var touched = 0
        for (algoType in result.algoTypes) {
            val key =
                AlgoDownloadKey(
                    cameraSN = result.cameraSN,
                    analyzeFilePath = result.analyzeFilePath,
                    algoType = algoType,
                )
            // Only records that still exist are updated. If the path was evicted or consumed while
            // its download was running, touched stays 0 and the result is dropped without a
            // persist signal.
            val existing = newRecords[key] ?: continue
            newRecords[key] =
                AlgoDownloadRecord(
                    key = key,
                    state = terminalState,
                    versionTag = versionTag ?: existing.versionTag,
                    lastUpdatedMs = nowMs(),
                )
            touched++
        }
        if (touched == 0) return
        LogUtil.i(
            TAG,
            "downloadComplete: ${result.analyzeFilePath.value} → $terminalState " +
                "requestId=${result.requestId.value} algos=${result.algoTypes.size}",
        )
        inMemoryRecords = newRecords
        scheduleBatchedPersist()
    }

    private fun submitDownloads(requests: List<DownloadRequest>): Set<DownloadRequestId> {
        if (requests.isEmpty()) return emptySet()
        for (req in requests) {
            // One deferred per request, stored before the downloader sees the request.
            pendingAwaiters[req.requestId] = CompletableDeferred()
        }
        downloader.enqueue(requests)
        return requests.map { it.requestId }.toSet()
    }

    /**
     * 等待每个 [requestIds] 对应的 [CompletableDeferred] 被 [handleDownloadCompletion] complete；
     * 完成后从 [pendingAwaiters] 摘掉，避免长程累积。
     */
    private suspend fun awaitDownloadRequests(requestIds: Set<DownloadRequestId>) {
        if (requestIds.isEmpty()) return
        for (rid in requestIds) {
            // Waits in id order. An id whose completion has already removed its awaiter returns at
            // once, and removing it afterward covers an awaiter that completed during the wait.
            pendingAwaiters[rid]?.await()
            pendingAwaiters.remove(rid)
        }
    }

    /**
     * 为快照里待下载的 batch 触发按需下载。
     *
     * 过滤条件：`localPath == null && finishedAlgoTypes.isNotEmpty()`——已下好的和无已完成算法的 batch 跳过。
     * 内部调用 [submitDownloads] 把每个 request 挂到 [pendingAwaiters] 等待完成。
     */
    private fun enqueuePendingIdleDownloads(
        cameraSN: String,
        snapshot: Map<String, List<IdleBatch>?>,
    ): Set<DownloadRequestId> {
        // Collects the source videos of batches that have no local file but do have finished algo
        // types, and removes duplicates before looking up analyze paths.
        val pendingVideoPaths = snapshot
            .values
            .flatMap { it.orEmpty() }
            .filter { it.localPath == null && it.finishedAlgoTypes.isNotEmpty() }
            .flatMap { batch -> batch.sourceVideoPaths }
            .distinct()
        if (pendingVideoPaths.isEmpty()) return emptySet()

        // A single copy is shared across all videos. When two videos share an analyze path, the
        // first marks its records DOWNLOADING and the second finds them already in flight and
        // builds no request.
        val newRecords = inMemoryRecords.toMutableMap()
        val requests = mutableListOf<DownloadRequest>()
        for (videoPath in pendingVideoPaths) {
            // Paths are normalized before the index lookup because the index is keyed by
            // normalized paths; a path that normalizes to empty is skipped.
            val normalized = CameraVideoPathNormalizer.normalize(videoPath)
            if (normalized.isEmpty()) continue
            val analyzePaths = inMemoryVideoToAnalyzeIndex[VideoLookupKey(cameraSN, normalized)] ?: continue
            // The triggered algo types are not needed here, only the requests.
            val (videoRequests, _) = buildOnDemandRequestsForVideo(
                cameraSN = cameraSN,
                analyzePaths = analyzePaths,
                newRecords = newRecords,
            )
            requests += videoRequests
        }
        // When every record is already READY or DOWNLOADING, no request is built and the records
        // copy is thrown away.
        if (requests.isEmpty()) return emptySet()

        // Commits the DOWNLOADING marks and signals persistence before submitDownloads registers
        // awaiters and enqueues.
        inMemoryRecords = newRecords
        scheduleBatchedPersist()
        return submitDownloads(requests)
    }

    /**
     * 为 video 关联的 analyze 文件生成按需下载请求，并把对应记录在 [newRecords] 中标记为 DOWNLOADING。
     * 返回请求列表与本次触发的算法类型集合。
     */
    private fun buildOnDemandRequestsForVideo(
        cameraSN: String,
        analyzePaths: List<AlgoFilePath>,
        newRecords: MutableMap<AlgoDownloadKey, AlgoDownloadRecord>,
    ): Pair<List<DownloadRequest>, Set<ResultIndex>> {
        // Applies the same per-algo-type rules as scheduling, with no budget and no eviction:
        // every finished algo type whose record is missing, UNKNOWN or FAILED is requested.
        val requests = mutableListOf<DownloadRequest>()
        val triggeredAlgoTypes = mutableSetOf<ResultIndex>()
        for (path in analyzePaths) {
            // A path with no entry or no video mapping is skipped, so every path is skipped until
            // a brief has been applied.
            val entry = inMemoryEntries[path] ?: continue
            val videoPaths = inMemoryAnalyzeToVideoIndex[path] ?: continue
            val algoTypes = mutableSetOf<ResultIndex>()
            var refVersion: AlgoVersionTag? = null
            for (result in entry.analysisResults) {
                if (result.algoType == ResultIndex.UNSPECIFIED) continue
                if (!result.isFinish) continue
                val key = AlgoDownloadKey(cameraSN = cameraSN, analyzeFilePath = path, algoType = result.algoType)
                val existing = newRecords[key]
                if (existing != null && existing.state != AlgoDownloadState.UNKNOWN &&
                    existing.state != AlgoDownloadState.FAILED
                ) {
                    continue
                }
                newRecords[key] = AlgoDownloadRecord(
                    key = key,
                    state = AlgoDownloadState.DOWNLOADING,
                    versionTag = existing?.versionTag,
                    lastUpdatedMs = nowMs(),
                )
                algoTypes += result.algoType
                triggeredAlgoTypes += result.algoType
                if (refVersion == null) refVersion = existing?.versionTag
            }
            if (algoTypes.isEmpty()) continue
            requests += DownloadRequest(
                DownloadRequestIds.next(),
                cameraSN,
                path,
                algoTypes,
                entry.lastValidAnalyzeSize,
                refVersion,
                videoPaths,
                1,
            )
        }
        return requests to triggeredAlgoTypes
    }

    /**
     * 扫描内存 [inMemoryRecords]，状态为 READY 但本地文件已不存在的记录回退为 FAILED。
     *
     * @param cameraSN 传入时把校验限定到该相机；为 `null` 或空白时扫描全集合。
     * @return 本轮从 READY 降级为 FAILED 的文件条数。
     */
    private fun reconcileInMemoryRecordsWithLocalFiles(cameraSN: String? = null): Int {
        // The SN is trimmed, and a null or blank value checks every camera.
        val targetSn = cameraSN?.trim()?.takeIf { it.isNotEmpty() }
        // The set holds each file once even when it has records for several algo types, so the
        // downloader is asked about each file only once.
        val pathsToReverify = mutableSetOf<Pair<String, AlgoFilePath>>()
        for ((key, record) in inMemoryRecords) {
            if (targetSn != null && key.cameraSN != targetSn) continue
            // Only READY is checked; a record still in flight has no local file yet and is left
            // as it is.
            if (record.state != AlgoDownloadState.READY) continue
            pathsToReverify += key.cameraSN to key.analyzeFilePath
        }
        if (pathsToReverify.isEmpty()) return 0

        val newRecords = inMemoryRecords.toMutableMap()
        var reset = 0
        for ((sn, analyzePath) in pathsToReverify) {
            // A non-null local path counts as the file being present, and all its records stay as
            // they are.
            if (downloader.localPath(sn, analyzePath) != null) continue
            // Only READY records are flipped. The count in the warning includes every record of
            // the file, FAILED ones as well.
            val keysForFile = newRecords.keys.filter { it.cameraSN == sn && it.analyzeFilePath == analyzePath }
            var touched = false
            for (k in keysForFile) {
                val existing = newRecords[k] ?: continue
                if (existing.state != AlgoDownloadState.READY) continue
                // 不清记录：state 翻成 FAILED 并刷新时间戳，versionTag 保留。
                newRecords[k] = AlgoDownloadRecord(
                    key = k,
                    state = AlgoDownloadState.FAILED,
                    versionTag = existing.versionTag,
                    lastUpdatedMs = nowMs(),
                )
                touched = true
            }
            if (touched) {
                reset++
                LogUtil.w(
                    TAG,
                    "reconcileInMemoryRecords: missing local file sn=$sn path=${analyzePath.value} → FAILED (${keysForFile.size} records)",
                )
            }
        }
        // Nothing is committed or persisted when every checked file is still present.
        if (reset == 0) return 0
        inMemoryRecords = newRecords
        scheduleBatchedPersist()
        LogUtil.i(
            TAG,
            "reconcileInMemoryRecordsWithLocalFiles: cameraSN=${targetSn ?: "*"} filesReset=$reset",
        )
        return reset
    }

    private fun scheduleBatchedPersist() {
        // 批量去抖：debounce [PERSIST_DEBOUNCE_MS] 后由 init 块启动的收集器调用 [doPersist]。
        persistFlow.tryEmit(Unit)
    }

    internal suspend fun doPersist() {
        // UNKNOWN and DOWNLOADING records are never saved, so after a restart a download that was
        // in flight has no record and will be requested again.
        val toPersist = inMemoryRecords.filterValues { it.state == AlgoDownloadState.READY || it.state == AlgoDownloadState.FAILED }
        // A failed save is only logged; the next record change sends a new signal that saves
        // again.
        runCatching { persistence.save(toPersist) }
            .onSuccess { LogUtil.d(TAG, "persist: saved ${toPersist.size} records") }
            .onFailure { LogUtil.w(TAG, "persist failed: ${it.message}") }
    }

    // Every timestamp written to a record comes from nowMsProvider, so a fixed clock can be
    // supplied through the constructor.
    private fun nowMs(): Long = nowMsProvider()

    private companion object {
        // Prefixes every log line this class writes.
        const val TAG: String = "[Memory][Coordinator]"

        /** 落盘去抖窗口。 */
        const val PERSIST_DEBOUNCE_MS: Long = 200L
    }
}
