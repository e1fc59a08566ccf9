/*
 * Builds one FILM-type AnalysisRequest from a list of works, with exactly one MaterialPlan per
 * work. A work with no idle batches under its base token gets a full-compute plan spanning its
 * effective duration. Otherwise only the first batch is used: its finished algorithm set feeds
 * AnalysisRuleTable.resolve, and its trim length is summed over the URLs its source video paths
 * match. Material actions pass through overrides and are ordered by MATERIAL_ALGO_ORDER. Global
 * items are built only after all materials, because their dependency resolution needs to know
 * whether any material kept APEI_TRACK.
 */
package com.melsatra.inskmp.editsdk.ambientedit

import com.melsatra.inskmp.business.recall.algodata.CameraVideoPathNormalizer
import com.melsatra.inskmp.editsdk.ambientedit.model.AlgoAction
import com.melsatra.inskmp.editsdk.ambientedit.model.AlgoOverrides
import com.melsatra.inskmp.editsdk.ambientedit.model.AlgoParams
import com.melsatra.inskmp.editsdk.ambientedit.model.AlgoPlanItem
import com.melsatra.inskmp.editsdk.ambientedit.model.AnalysisRequest
import com.melsatra.inskmp.editsdk.ambientedit.model.ApeiModel
import com.melsatra.inskmp.editsdk.ambientedit.model.IdleBatch
import com.melsatra.inskmp.editsdk.ambientedit.model.MaterialPlan
import com.melsatra.inskmp.editsdk.ambientedit.model.RequestType
import com.melsatra.inskmp.editsdk.ambientedit.model.TrimRange
import com.melsatra.inskmp.editsdk.ambientedit.rules.AnalysisRuleTable
import com.melsatra.inskmp.editsdk.ambientedit.rules.lrvFpsResolver
import com.melsatra.inskmp.editsdk.work.asset.bmg.Segment
import com.melsatra.inskmp.editsdk.work.asset.expect.EmPlaylist
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.editsdk.work.v2.assetInfo
import com.melsatra.inskmp.editsdk.work.v2.durationInMs
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.editsdk.work.v2.fps
import com.melsatra.inskmp.editsdk.work.v2.serializedKey

/**
 * 环境编辑侧分析任务规划器。
 *
 * - 无空闲批次 → 一个 MaterialPlan，TrimRange 覆盖整个 IWork
 * - 有空闲批次 → 仅第一个批次生成 MaterialPlan，TrimRange 为该批次对应的源视频时长
 *
 * Apei 模型经 [AlgoParams] 传递；依赖解析经 [AnalysisRuleTable]。
 */
object AnalysisPlanner {

    /**
     * Shared log tag for every message written by this planner.
     */
    private const val TAG = "AmbientEdit_Planner"

    /** 生成一次分析请求。
     *
     * @param idleSnapshot  可选快照：material base token -> IdleBatch 列表
     * @param apeiModelHint APEI_FRONT 的 AlgoParams.model 字段填充
     */
    fun plan(
        works: List<IPairWorkV2>,
        idleSnapshot: Map<String, List<IdleBatch>?> = emptyMap(),
        apeiModelHint: ApeiModel = ApeiModel.STANDARD,
        overrides: AlgoOverrides = AlgoOverrides.default(),
        // 分段目录注入，默认空字符串
        // plan() 内部按 work 透传，buildMaterialPlansForWork 使用此值填入 MaterialPlan.segRootDir
        rootDirProvider: (IPairWorkV2) -> String = { "" }
    ): AnalysisRequest {
        // Logs the input sizes and the APEI model so each run can be matched with its closing
        // "done" line.
        LogUtil.i(TAG, "plan() start, works=${works.size}, idleSnapshotKeys=${idleSnapshot.size}, apeiModel=$apeiModelHint")

        // 每个 IWork 生成的 MaterialPlan 取决于是否有空闲批次
        val materials = works.flatMap { work ->
            val batches = idleSnapshot[work.ambientMaterialBaseToken()]
            // A token missing from the snapshot and a token mapped to null both yield null
            // batches, which produces the single full-compute plan.
            buildMaterialPlansForWork(work, batches, apeiModelHint, overrides, rootDirProvider)
        }

        // 任意一个素材的 APEI_TRACK 不为 SKIP → 影响全局算法依赖解析
        val hasApeiTrackIntent = materials.any { mp ->
            mp.algoPlan.any { it.algoId == "APEI_TRACK" && it.action != AlgoAction.SKIP }
        }

        // This runs after every material plan exists, since hasApeiTrackIntent depends on their
        // algoPlan lists. Unlike applyOverrides, an override here can set the action of any id in
        // GLOBAL_ALGO_ORDER; ids without an override default to COMPUTE.
        val globalItems = AnalysisRuleTable.GLOBAL_ALGO_ORDER
            .mapNotNull { algoId ->
                val action = overrides.algoForceAction[algoId] ?: AlgoAction.COMPUTE
                // A global algorithm forced to SKIP is dropped from the list rather than kept with
                // a SKIP action.
                if (action == AlgoAction.SKIP) return@mapNotNull null
                AlgoPlanItem(
                    algoId = algoId,
                    action = action,
                    loadPriority = AnalysisRuleTable.buildLoadPriority(action),
                    dependsOnPb = AnalysisRuleTable.resolveGlobalDependency(algoId, hasApeiTrackIntent),
                    algoParams = buildAlgoParams(algoId, apeiModelHint)
                )
            }

        // requestType is always FILM; materials keep the order of the works list.
        val request = AnalysisRequest(
            requestType = RequestType.FILM,
            materials = materials,
            globalAlgoPlan = globalItems
        )
        LogUtil.i(TAG, "plan() done, materials=${materials.size}, globalAlgos=${globalItems.size}")
        // The returned request holds one material per input work, so an empty works list gives no
        // materials but still a global plan.
        return request
    }

    // ---------------- 内部 ----------------

    /**
     * 按 [batches] 决定 MaterialPlan。
     *
     * - batches 为 null 或空集 → 返回 1 条 MaterialPlan（序号 0, 全量 COMPUTE）
     * - batches 非空 → 仅第一个批次生成 MaterialPlan，带该批次的 [TrimRange]
     */
    private fun buildMaterialPlansForWork(
        work: IPairWorkV2,
        batches: List<IdleBatch>?,
        apeiModelHint: ApeiModel,
        overrides: AlgoOverrides,
        rootDirProvider: (IPairWorkV2) -> String
    ): List<MaterialPlan> {

        // These three values are computed once per work, before branching, so the batch path and
        // the no-batch path see the same directory and APEI decision.
        val segRootDir = rootDirProvider(work)
        val isPanoVideoNormal = resolveIsPanoVideoNormal(work)
        val needsApeiChain = requiresApeiChain(work, isPanoVideoNormal)

        // 无批次：返回单条全量 COMPUTE 素材
        if (batches.isNullOrEmpty()) {
            // isNullOrEmpty has already matched here, so this only tells an explicit empty list
            // apart from a missing entry for logging; both take the same path.
            if (batches != null) {
                // 防御：非 null 但空集，按 null 处理
                LogUtil.w(TAG, "buildMaterialPlansForWork: defensive — empty batches list for ${work.ambientMaterialBaseToken()}, treating as null")
            }
            // The single-compute plan ignores the snapshot entirely: no idle file, safeAnchorSize
            // 0.
            return listOf(buildSingleComputePlan(work, apeiModelHint, overrides, segRootDir, isPanoVideoNormal, needsApeiChain))
        }

        val baseToken = work.ambientMaterialBaseToken()
        // This check only logs; the token is still used unchanged for the material id.
        if (baseToken.contains('#')) {
            LogUtil.e(TAG, "material base token unexpectedly contains '#': $baseToken")
        }

        // The URLs are copied once so that indexOfMatchingUrl and the playlist length check work
        // on the same snapshot.
        val urls = work.urls.toList()
        // 解析 LRV 视频帧率
        val videoFps = lrvFpsResolver(work)
        LogUtil.i(TAG, "buildMaterialPlansForWork: selectedVideoFps=$videoFps, work=${work.ambientMaterialBaseToken()}")

        // 提取 EmPlaylist 分段时长
        val playlistDurations = extractSegDurationsFromEmPlaylist(work)

        // After the isNullOrEmpty check, batches is known to be non-null. Every index above 0
        // returns null, so the result holds exactly one plan, built from batches[0].
        return batches.mapIndexedNotNull { index, batch ->
            // 仅第一个批次生成 MaterialPlan
            if (index > 0) return@mapIndexedNotNull null

            // The material id always uses index 0 here, the same as the no-batch path, so both
            // paths produce the same id for a given work.
            val materialId = ambientMaterialId(baseToken, index)

            // Duration and frame count both come from videoFps resolved for the LRV, not from
            // work.fps as in the single-compute path.
            val (durationMs, totalFrameCount) = computeBatchDuration(work, urls, batch, videoFps, playlistDurations)

            // A null localPath makes rawSet empty, so AnalysisRuleTable.resolve receives the same
            // input as in buildSingleComputePlan.
            val rawSet = if (batch.localPath == null) {
                // machineHasIdle 但未下载到本地 → 强制 COMPUTE 全量
                LogUtil.i(TAG, "$materialId: machineHasIdle but notDownloaded → forceCompute")
                emptySet()
            } else {
                batch.finishedAlgoTypes
            }
            // needsApeiChain is passed alongside the finished set, so the same batch can resolve
            // differently for panoramic or fisheye material.
            val baseActions = AnalysisRuleTable.resolve(rawSet, needsApeiChain)

            // Overrides are applied before ordering, so a forced SKIP removes the algorithm before
            // dependency resolution sees the active set.
            val planItems = buildAlgoPlan(
                actions = applyOverrides(baseActions, overrides),
                apeiModelHint = apeiModelHint
            )

            LogUtil.i(
                TAG,
                "buildMaterialPlan[batch]: materialId=$materialId, isPanoVideoNormal=$isPanoVideoNormal, " +
                    "requiresApeiChain=$needsApeiChain, " +
                    "segRootDir=$segRootDir, capabilities=$rawSet, algoPlan=${planItems.map { "${it.algoId}:${it.action}" }}"
            )

            // safeAnchorSize and idleFilePath come straight from the batch; the trim list is empty
            // when no positive duration was found.
            MaterialPlan(
                materialId = materialId,
                idleFilePath = batch.localPath,
                safeAnchorSize = batch.lastValidAnalyzeSize,
                trimSegments = if (durationMs > 0) listOf(TrimRange(0L, durationMs)) else emptyList(),
                rootDir = segRootDir,
                algoPlan = planItems,
                videoFps = videoFps,
                totalFrameCount = totalFrameCount
            )
        }
    }

    /**
     * 无空闲批次的路径：整个 IWork 全量 COMPUTE，materialId 取序号 0。
     * [TrimRange] 直接取 IWork 完整时长。
     */
    private fun buildSingleComputePlan(
        work: IPairWorkV2,
        apeiModelHint: ApeiModel,
        overrides: AlgoOverrides,
        segRootDir: String,
        isPanoVideoNormal: Boolean,
        requiresApeiChain: Boolean
    ): MaterialPlan {
        // Passing an empty finished set means no algorithm is treated as already done for this
        // work.
        val baseActions = AnalysisRuleTable.resolve(emptySet(), requiresApeiChain)
        val planItems = buildAlgoPlan(applyOverrides(baseActions, overrides), apeiModelHint)

        LogUtil.i(
            TAG,
            "buildSingleComputePlan: material=${work.ambientMaterialBaseToken()}, isPanoVideoNormal=$isPanoVideoNormal, " +
                "requiresApeiChain=$requiresApeiChain, " +
                "algoPlan=${planItems.map { "${it.algoId}:${it.action}" }}"
        )

        // For a photo this is 3000 ms; for a video with a negative duration it is 0, which gives
        // an empty trim list below.
        val durationMs = effectiveDurationMs(work)
        // 帧率无效时回退 30fps
        val fps = work.fps.takeIf { it > 0.0 } ?: 30.0
        // The frame count is truncated. For example, 10000 ms at 29.97 fps gives 299.7, stored as
        // 299. If fps is 0, negative or NaN, 30 is used, so 10000 ms gives 300.
        val totalFrameCount = if (durationMs > 0) (durationMs / 1000.0 * fps).toInt() else 0

        // Only the single-compute path builds from work.fps with the 30 fps fallback.
        return MaterialPlan(
            materialId = ambientMaterialId(work.ambientMaterialBaseToken(), 0),
            idleFilePath = null,
            safeAnchorSize = 0L,
            trimSegments = if (durationMs > 0) listOf(TrimRange(0L, durationMs)) else emptyList(),
            rootDir = segRootDir,
            algoPlan = planItems,
            videoFps = fps,
            totalFrameCount = totalFrameCount
        )
    }

    /**
     * 计算某个批次对应的 TrimRange 时长（ms）和逐帧总帧数。
     *
     * 策略：批次引用的 **源视频路径**（[IdleBatch.sourceVideoPaths]）→
     * 在 [IPairWorkV2.getUrls] 中定位对应下标 → 该下标的时长累加。
     *
     * 照片每个下标按 [PHOTO_DEFAULT_DURATION_MS] 计；视频优先取 [segDurationsMs]
     * （来自 [EmPlaylist] 的 [Segment.getTotalSrcDurationMs]），否则取 anchorTargetFile 的时长。
     *
     * totalFrameCount 由 [videoFps] × 总时长计算。
     *
     * fallback：当没有匹配下标时，用 [effectiveDurationMs] 兜底。
     */
    private fun computeBatchDuration(
        work: IPairWorkV2,
        urls: List<String>,
        batch: IdleBatch,
        videoFps: Double,
        segDurationsMs: List<Long>? = null
    ): Pair<Long, Int> {
        // A set is used so that two source paths normalizing to the same URL count that URL's
        // duration only once. Paths that match no URL are logged and ignored.
        val indices = buildSet<Int> {
            batch.sourceVideoPaths.forEach { p ->
                val idx = indexOfMatchingUrl(urls, p)
                if (idx >= 0) add(idx) else {
                    LogUtil.w(TAG, "source video path not in IWork.getUrls(): $p (work=${work.serializedKey}, batch=${batch.analyzeFilePath.value})")
                }
            }
        }

        // This fallback applies only when none of the batch's paths match a URL. If even one path
        // matches, unmatched paths simply add nothing.
        if (indices.isEmpty()) {
            LogUtil.w(TAG, "batch ${batch.analyzeFilePath.value}: no sourceVideoPath matched IWork; falling back to full IWork duration")
            val durationMs = effectiveDurationMs(work)
            // For a 0 ms fallback duration the frame count is 0 × fps, which is 0.
            return Pair(durationMs, (durationMs / 1000.0 * videoFps).toInt())
        }

        // Example: indices {0, 2} with segment durations [4000, 5000, 0]. Index 0 adds 4000 and
        // index 2 is skipped, giving 4000 ms, or 120 frames at 30 fps.
        var totalDuration = 0L
        indices.forEach { idx ->
            val segDuration = if (work.isPhoto()) {
                PHOTO_DEFAULT_DURATION_MS
            } else if (segDurationsMs != null && segDurationsMs.isNotEmpty() && idx >= 0 && idx < segDurationsMs.size) {
                // 优先使用 EmPlaylist 分段时长
                segDurationsMs[idx]
            } else {
                // playlist 不可用 → 回退 anchorTargetFile.durationInMs
                val segFile = work.anchorTargetFile(idx)
                // The anchor file is looked up per index, so the fallback can be used for some
                // indices and not others.
                segFile.durationInMs
            }
            // A non-positive playlist duration is skipped here instead of falling back to
            // anchorTargetFile for that index.
            if (segDuration <= 0L) {
                LogUtil.w(TAG, "getDurationInMs($idx) returned $segDuration, skipping")
                return@forEach
            }
            totalDuration += segDuration
        }

        // The frame count uses the same truncation as elsewhere: duration in seconds × videoFps,
        // then toInt.
        val totalFrameCount = if (totalDuration > 0) (totalDuration / 1000.0 * videoFps).toInt() else 0
        LogUtil.i(TAG, "computeBatchDuration: batch=${batch.analyzeFilePath.value}, indices=$indices, durationMs=$totalDuration, totalFrameCount=$totalFrameCount, segDurationsMs=$segDurationsMs")
        return Pair(totalDuration, totalFrameCount)
    }

    /**
     * 从 IWork 的 [IPairWorkV2.getEmPlaylists] 提取 per-segment 时长（ms）。
     *
     * 取第一个非 null 的 [EmPlaylist]，每个 [Segment.getTotalSrcDurationMs]
     * 记录该段源视频的时长。
     *
     * 返回 null 表示 EmPlaylist 不可用或分段数与 URL 数不一致，调用方回退到
     * [IPairWorkV2.anchorTargetFile].durationInMs。
     */
    private fun extractSegDurationsFromEmPlaylist(work: IPairWorkV2): List<Long>? {
        val playlists = work.emPlaylists
        // Only the first non-null playlist is used; later playlists are never consulted.
        val playlist = playlists.firstOrNull { it != null } ?: return null
        val segments = playlist.getSegments()
        if (segments.isEmpty()) return null

        val urls: List<String> = work.urls.toList()
        // The counts must be equal because computeBatchDuration uses a URL index directly as a
        // segment index.
        if (segments.size != urls.size) {
            LogUtil.w(TAG, "EmPlaylist segment count (${segments.size}) != IWork URL count (${urls.size}), skipping EmPlaylist durations")
            return null
        }

        val durations = segments.map { seg ->
            val durationMs = seg.totalSrcDurationMs.toLong()
            // A non-positive duration is only logged and kept in the list, so list positions still
            // line up with URL indices.
            if (durationMs <= 0) {
                LogUtil.w(TAG, "EmPlaylist segment '${seg.uri}' has totalSrcDurationMs=${seg.totalSrcDurationMs}")
            }
            durationMs
        }
        LogUtil.i(TAG, "extractSegDurationsFromEmPlaylist: ${durations.size} segments, durations=$durations, totalMs=${durations.sum()}")
        return durations
    }

    /**
     * Replaces actions only for algorithm ids that AnalysisRuleTable.resolve already returned;
     * overrides for other ids are ignored on materials.
     */
    private fun applyOverrides(
        actions: Map<String, AlgoAction>,
        overrides: AlgoOverrides
    ): Map<String, AlgoAction> {
        // With no overrides, the input map is returned as is; otherwise a copy is changed, so the
        // caller's map is never modified.
        if (overrides.algoForceAction.isEmpty()) return actions
        val out = actions.toMutableMap()
        overrides.algoForceAction.forEach { (algoId, action) ->
            if (out.containsKey(algoId)) {
                LogUtil.i(TAG, "override: $algoId -> $action")
                out[algoId] = action
            }
        }
        return out
    }

    private fun buildAlgoPlan(
        actions: Map<String, AlgoAction>,
        apeiModelHint: ApeiModel
    ): List<AlgoPlanItem> {
        // 先收集所有非 SKIP 的 algoId，再传给依赖解析
        val activeAlgoIds = AnalysisRuleTable.MATERIAL_ALGO_ORDER
            .filter { (actions[it] ?: AlgoAction.SKIP) != AlgoAction.SKIP }
            .toSet()
        // Output order follows MATERIAL_ALGO_ORDER. activeAlgoIds is built in full beforehand so
        // that each item's dependency can see active algorithms placed later in the order.
        return AnalysisRuleTable.MATERIAL_ALGO_ORDER
            .mapNotNull { algoId ->
                val action = actions[algoId] ?: AlgoAction.SKIP
                // An id absent from the actions map is treated as SKIP and left out.
                if (action == AlgoAction.SKIP) return@mapNotNull null
                AlgoPlanItem(
                    algoId = algoId,
                    action = action,
                    loadPriority = AnalysisRuleTable.buildLoadPriority(action),
                    dependsOnPb = AnalysisRuleTable.resolveMaterialDependency(algoId, activeAlgoIds),
                    algoParams = buildAlgoParams(algoId, apeiModelHint)
                )
            }
    }

    /**
     * "是否正常 360 视频"判别，委托 [AnalysisRuleTable.resolveIsPanoVideoNormal]。
     */
    private fun resolveIsPanoVideoNormal(work: IPairWorkV2): Boolean {
        // These inputs are read separately so they can all be logged next to the resolver's
        // result.
        val isPanoramaFormat = work.fileType == FileType.VR360
        val fileCategory = work.assetInfo.fileCategory
        val isVideo = work.isVideo()
        val subMediaType = work.subMediaType
        val result = AnalysisRuleTable.resolveIsPanoVideoNormal(isPanoramaFormat, fileCategory, isVideo, subMediaType)
        LogUtil.i(
            TAG,
            "resolveIsPanoVideoNormal: work=${work.ambientMaterialBaseToken()}, " +
                "isPanoramaFormat=$isPanoramaFormat, fileCategory=$fileCategory, isVideo=$isVideo, subMediaType=$subMediaType, " +
                "isPhoto=${work.isPhoto()}, isExtraDataLoaded=${work.isExtraDataLoaded(null, null)}, fileType=${work.fileType} => result=$result"
        )
        return result
    }

    /**
     * 是否走 Apei 链的判别：
     * 1. 360 正常视频 ([resolveIsPanoVideoNormal])
     * 2. 鱼眼照片（[FileType.FISH_EYE]）
     *
     * 其余素材 **不命中**。
     */
    private fun requiresApeiChain(work: IPairWorkV2, isPanoVideoNormal: Boolean): Boolean {
        // Normal panoramic video always takes the APEI chain; otherwise only a photo of type
        // FISH_EYE does. A FISH_EYE video does not.
        if (isPanoVideoNormal) return true
        if (work.isPhoto() && work.fileType == FileType.FISH_EYE) return true
        return false
    }

    /**
     * 按算法类型填充 [AlgoParams]。
     * APEI_FRONT 带 Apei 模型；PLANE35_BACK 带 "plane35_back"；其余算法 null。
     */
    private fun buildAlgoParams(algoId: String, apeiModelHint: ApeiModel): AlgoParams? {
        // Matching is by exact algorithm id string; every other id, global or material, gets null
        // params.
        return when (algoId) {
            "APEI_FRONT" -> AlgoParams(model = apeiModelHint)

            "PLANE35_BACK" -> AlgoParams(pitchMode = "plane35_back")
            else -> null
        }
    }

    /**
     * 在 [urls] 里找与 [sourcePath] 经 [CameraVideoPathNormalizer] 归一化后一致的下标。
     * 未命中或归一化结果为空返回 -1。
     */
    private fun indexOfMatchingUrl(urls: List<String>, sourcePath: String): Int {
        // An empty normalized source returns -1 at once, so it cannot match a URL that also
        // normalizes to an empty string.
        val normalizedSource = CameraVideoPathNormalizer.normalize(sourcePath)
        if (normalizedSource.isEmpty()) return -1

        // Each URL is normalized again on every call; the first equal URL wins, so duplicate URLs
        // always resolve to the lower index.
        for (i in urls.indices) {
            val u = CameraVideoPathNormalizer.normalize(urls[i])
            if (u == normalizedSource) {
                return i
            }
        }
        return -1
    }

    /**
     * 照片的兜底时长(毫秒)。
     */
    private const val PHOTO_DEFAULT_DURATION_MS = 3000L

    /**
     * 作品总时长(毫秒)。
     * - 照片: [PHOTO_DEFAULT_DURATION_MS]
     * - 视频: `durationInMs`，负值按 0 处理
     */
    private fun effectiveDurationMs(work: IPairWorkV2): Long {
        // A photo's duration never depends on durationInMs.
        if (work.isPhoto()) return PHOTO_DEFAULT_DURATION_MS
        // A negative duration becomes 0, which callers treat as "no trim range" and 0 frames.
        return work.durationInMs.coerceAtLeast(0L)
    }
}
