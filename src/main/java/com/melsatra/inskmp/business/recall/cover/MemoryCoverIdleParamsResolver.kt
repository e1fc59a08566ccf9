/*
 * Picks cover views for a memory. The work is chosen first: the first VR360 work of at least 15
 * seconds, or else the first work. A photo or a non-360 work gets a default view at once. A 360
 * video is matched against the coordinator's idle analysis snapshot, and the batch whose APEI
 * track gives the highest-scoring frame wins. resolveCoverFrameParams checks its inputs and the
 * work, resolveForWork ranks the batches, and resolveFromBatch reads and parses one batch's track,
 * but only when that batch is ready.
 */
package com.melsatra.inskmp.business.recall.cover

import com.melsatra.inskmp.business.recall.algodata.AlgoAnalyseDataCoordinator
import com.melsatra.inskmp.business.recall.algodata.AlgoAnalyseDataSnapshot
import com.melsatra.inskmp.business.recall.algodata.WorkPathExtractor
import com.melsatra.inskmp.business.recall.algodata.data.AlgoFilePath
import com.melsatra.inskmp.business.recall.cover.apei.MemoryCoverApeiFrameSelector
import com.melsatra.inskmp.business.recall.cover.idle.IdleAnalysisChunkReader
import com.melsatra.inskmp.business.recall.data.AutoMemoryInfo
import com.melsatra.inskmp.business.recall.data.BestCoverView
import com.melsatra.inskmp.business.recall.data.works
import com.melsatra.inskmp.editsdk.ambientedit.model.AlgoAnalyzeSubFileInfoKmp
import com.melsatra.inskmp.editsdk.ambientedit.model.IdleBatch
import com.melsatra.inskmp.editsdk.ambientedit.model.ResultIndex
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.getDurationInMs
import com.melsatra.inskmp.editsdk.work.v2.getFileType
import com.melsatra.inskmp.editsdk.work.v2.isPhoto
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * 封面先出：解析机位并在 IDLE 批次缓存中挑选封面视角帧（APEI Track）。
 */
object MemoryCoverIdleParamsResolver {
    private const val TAG = "[Memory][CoverIdleParams]"

    // 时长 >= 15s的作品才选取360视频切面
    private const val COVER_WORK_DURING = 15 * 1000

    suspend fun resolveCoverFrameParams(
        info: AutoMemoryInfo,
        coordinator: AlgoAnalyseDataCoordinator?,
    ): List<BestCoverView> {
        val memoryId = info.id
        val idleSnapshot = coordinator?.currentSnapshot()
        // When the coordinator is null, the entries become an empty map, so this line cannot throw
        // before the null check below.
        val snapshotEntries = coordinator?.snapshotEntries() ?: emptyMap()
        val cameraSN = info.cameraSN.trim()
        // coverFrameAbortReason checks the same conditions in the same order, so the logged reason
        // names the first check that failed.
        if (cameraSN.isEmpty() || coordinator == null || idleSnapshot == null) {
            val reason = coverFrameAbortReason(cameraSN, coordinator, idleSnapshot)
            LogUtil.w(
                TAG,
                "resolveCoverFrameParams abort memoryId=$memoryId reason=$reason",
            )
            return emptyList()
        }

        // 若回忆中包含一个及以上时长>=15秒的360作品，则取该作品的封面时间戳；否则取回忆中的第一个作品的封面时间戳
        val works = info.works()
        // Example: for works [photo, 10 s VR360, 20 s VR360], the 20 s work is chosen. If no work
        // qualifies, the first work is used, and it may be a short 360 video or a non-360 work.
        val selectedWork = works.firstOrNull { work ->
            work.getDurationInMs() >= COVER_WORK_DURING && work.getFileType() == FileType.VR360
        } ?: works.firstOrNull()

        val firstWork = selectedWork ?: return emptyList()
        // A short VR360 video picked by the fallback passes this check and still goes on to frame
        // resolution. Only non-360 works and photos take this early return.
        if ( firstWork.getFileType() != FileType.VR360 || firstWork.isPhoto() ) {
            LogUtil.w(
                TAG,
                "resolveCoverFrameParams abort memoryId=$memoryId firstWork.fileType != FileType.VR360 || firstWork.isPhoto",
            )
            // The default view carries the work's key (an empty string when it is null), a default
            // Transform and zero values. It is returned even when that key is blank.
            return listOf(BestCoverView(firstWork.serializedKey.orEmpty(), Transform(), 0, 0.0))
        }

        // 仅对选中的作品解析封面
        val coverWorks = listOf(firstWork)
        if (coverWorks.isEmpty()) {
            LogUtil.w(
                TAG,
                "resolveCoverFrameParams abort memoryId=$memoryId sn=$cameraSN reason=works_empty",
            )
            return emptyList()
        }
        val candidates = mutableListOf<BestCoverView>()
        var unresolved = 0
        var skippedBlankKey = 0
        var skippedNoPaths = 0
        coverWorks.forEach { work ->
            // 过滤掉没有serializedKey的作品
            val workSerializedKey = work.serializedKey.orEmpty().ifBlank {
                skippedBlankKey++
                return@forEach
            }
            // Only the first camera file path extracted from the work is used. If none is
            // extracted, the list is empty and the work is counted in skippedNoPaths.
            val videoFilePaths =
                listOf(WorkPathExtractor.extractCameraFilePaths(work).firstOrNull()).filterNotNull()
            if (videoFilePaths.isEmpty()) {
                skippedNoPaths++
                return@forEach
            }
            val resolved = resolveForWork(
                snapshot = idleSnapshot,
                entries = snapshotEntries,
                localPathFor = { analyzeFile ->
                    coordinator.localPathForAnalyzeFile(cameraSN, analyzeFile)
                },
                cameraSN = cameraSN,
                videoFilePaths = videoFilePaths,
                workSerializedKey = workSerializedKey,
            )
            if (resolved == null) {
                unresolved++
            } else {
                candidates.add(resolved)
            }
        }
        // This branch only logs the skip and miss counters. The caller still gets the empty list.
        if (candidates.isEmpty()) {
            LogUtil.w(
                TAG,
                "resolveCoverFrameParams no candidate memoryId=$memoryId sn=$cameraSN workCount=${coverWorks.size} skippedBlankKey=$skippedBlankKey skippedNoPaths=$skippedNoPaths unresolvedWorkCount=$unresolved snapshotEmpty=${idleSnapshot.isEmpty} entryCount=${snapshotEntries.size}",
            )
        }
        return candidates
    }

    private fun coverFrameAbortReason(
        sn: String,
        coordinator: AlgoAnalyseDataCoordinator?,
        snapshot: AlgoAnalyseDataSnapshot?,
    ): String =
        when {
            sn.isEmpty() -> "camera_sn_empty"
            coordinator == null -> "coordinator_null"
            snapshot == null -> "snapshot_null"
            else -> "unknown"
        }

    private fun resolveForWork(
        snapshot: AlgoAnalyseDataSnapshot,
        entries: Map<AlgoFilePath, AlgoAnalyzeSubFileInfoKmp>,
        localPathFor: (AlgoFilePath) -> String?,
        cameraSN: String,
        videoFilePaths: List<String>,
        workSerializedKey: String,
    ): BestCoverView? {
        // The checks run in the same order as resolveForWorkAbortReason, so the logged reason
        // matches the first check that failed.
        if (cameraSN.isBlank() || videoFilePaths.isEmpty() || snapshot.isEmpty) {
            LogUtil.w(
                TAG,
                "resolveForWork abort work=$workSerializedKey reason=${resolveForWorkAbortReason(cameraSN, videoFilePaths, snapshot)}",
            )
            return null
        }
        var bestBatchResolve: BestCoverView? = null
        // Starting at negative infinity means the first batch that resolves always becomes the
        // best. Because the comparison below is a strict >, a later batch with an equal score does
        // not replace an earlier one.
        var bestBatchResolveScore = Double.NEGATIVE_INFINITY
        var analyzePathTried = 0
        var batchResolved = 0
        // Duplicate paths are removed so that the same analyze files are not tried twice.
        for (path in videoFilePaths.distinct()) {
            val analyzeFiles = snapshot.analyzeFilesFor(cameraSN, path)
            if (analyzeFiles.isEmpty()) continue
            for (analyzeFile in analyzeFiles) {
                analyzePathTried += 1
                // An analyze file with no entry still counts in analyzePathTried but is skipped.
                // So analyzePathTried minus batchResolved includes both missing entries and
                // batches that failed to resolve.
                val entry = entries[analyzeFile] ?: continue
                val localPath = localPathFor(analyzeFile)
                // Only finished results with a specified algorithm type count. The set removes
                // duplicate types, and the readiness check reads it.
                val finishedTypes = entry.analysisResults
                    .filter { it.isFinish && it.algoType != ResultIndex.UNSPECIFIED }
                    .map { it.algoType }
                    .toSet()
                // A null result from resolveFromBatch moves on to the next analyze file without
                // counting in batchResolved.
                val (resolve, score) = resolveFromBatch(
                    IdleBatch(
                        analyzeFilePath = analyzeFile,
                        localPath = localPath,
                        lastValidAnalyzeSize = entry.lastValidAnalyzeSize,
                        finishedAlgoTypes = finishedTypes,
                        sourceVideoPaths = listOf(path),
                    ),
                    workSerializedKey = workSerializedKey,
                ) ?: continue
                batchResolved += 1
                if (score > bestBatchResolveScore) {
                    bestBatchResolveScore = score
                    bestBatchResolve = resolve
                }
            }
        }
        if (bestBatchResolve == null) {
            LogUtil.w(
                TAG,
                "resolveForWork miss work=$workSerializedKey pathCount=${videoFilePaths.size} analyzePathTried=$analyzePathTried batchResolved=$batchResolved entryCount=${entries.size}",
            )
        }
        return bestBatchResolve
    }

    private fun resolveForWorkAbortReason(
        cameraSN: String,
        videoFilePaths: List<String>,
        snapshot: AlgoAnalyseDataSnapshot,
    ): String =
        when {
            cameraSN.isBlank() -> "camera_sn_empty"
            videoFilePaths.isEmpty() -> "video_paths_empty"
            snapshot.isEmpty -> "snapshot_empty"
            else -> "unknown"
        }

    private fun resolveFromBatch(
        batch: IdleBatch,
        workSerializedKey: String,
    ): Pair<BestCoverView, Double>? {
        // A batch is skipped unless both CLIP and PLANE results are finished.
        if (!batch.isApeiTrackIdleReady()) return null
        // A blank local path is treated the same as a missing one, and the function returns null
        // before any file is read.
        return when (val localPath = batch.localPath?.takeIf { it.isNotBlank() }) {
            null -> null
            else -> {
                // A non-positive valid size means there is no analysed data to read, so the
                // function returns null without touching the file.
                if (batch.lastValidAnalyzeSize <= 0L) return null
                // The track is read from the local file up to lastValidAnalyzeSize. A null read
                // ends the function with null.
                val apeiBytes =
                    IdleAnalysisChunkReader.readApeiTrack(localPath, batch.lastValidAnalyzeSize)
                        ?: return null
                // The parser comes from the SDK manager's dependency. A parse result of null also
                // ends the function with null.
                val parsed =
                    INSKMPEditSDKMgr.dependency.getApeiTrackProtoParser().parseVideoSectionResult(apeiBytes)
                        ?: return null
                // The selector returns a view together with its score, and resolveForWork uses
                // that score to rank batches. The selector may itself return null.
                MemoryCoverApeiFrameSelector.selectBestFrameWithScore(parsed, workSerializedKey)
            }
        }
    }

    /**
     * Readiness depends only on the set of finished types, so a batch with CLIP finished but PLANE
     * unfinished is not ready.
     */
    private fun IdleBatch.isApeiTrackIdleReady(): Boolean =
        finishedAlgoTypes.contains(ResultIndex.CLIP) &&
            finishedAlgoTypes.contains(ResultIndex.PLANE)
}
