/*
 * Builds, for each requested video path, a snapshot of the analyze batches the coordinator holds
 * in memory for that video on the given camera. Each path is normalized and paired with the camera
 * SN to look up its analyze paths in the video-to-analyze index. Each analyze path is then joined
 * with its entry, its reverse video set and the downloader's local path into an IdleBatch. A path
 * with no usable match maps to null, and any exception turns the whole answer into an empty map.
 */
package com.melsatra.inskmp.business.recall.algodata

import com.melsatra.inskmp.editsdk.ambientedit.model.IdleBatch
import com.melsatra.inskmp.business.recall.algodata.data.VideoLookupKey
import com.melsatra.inskmp.editsdk.ambientedit.model.ResultIndex
import com.melsatra.inskmp.foundation.log.LogUtil

internal class QueryIdleSnapshotBlock(
    private val videoFilePaths: List<String>,
    private val cameraSN: String,
    private val coordinator: AlgoAnalyseDataCoordinator,
) {
    /**
     * Result order follows the input. A path given twice keeps one entry, written on each pass.
     */
    suspend fun run(): Map<String, List<IdleBatch>?> {
        LogUtil.i(
            "[Memory][Coordinator]",
            "queryIdleSnapshotForVideos: paths=${videoFilePaths.size} sn=$cameraSN",
        )
        return runCatching {
            // Capacity is never below 16, so 3 paths give 16 and 40 paths give 40.
            val result = LinkedHashMap<String, List<IdleBatch>?>(maxOf(videoFilePaths.size, 16))
            for (path in videoFilePaths) {
                val normalized = CameraVideoPathNormalizer.normalize(path)
                // If normalization yields an empty string, the index lookup is skipped and the
                // path maps to null.
                val batches: List<IdleBatch>? = if (normalized.isNotEmpty()) {
                    val lookupKey = VideoLookupKey(cameraSN, normalized)
                    val analyzePaths = coordinator.inMemoryVideoToAnalyzeIndex[lookupKey]
                    if (analyzePaths.isNullOrEmpty()) {
                        null
                    } else {
                        // If every analyze path is stale, takeIf turns the empty list into null,
                        // so callers never see an empty batch list.
                        analyzePaths.mapNotNull { analyzePath ->
                            val kmp = coordinator.inMemoryEntries[analyzePath]
                            // The index can name an analyze path that has no entry; that path is
                            // logged and dropped rather than failing the query.
                            if (kmp == null) {
                                LogUtil.d("[Memory][Coordinator]", "queryIdleSnapshot: stale index for ${analyzePath.value}")
                                return@mapNotNull null
                            }
                            val videoSet = coordinator.inMemoryAnalyzeToVideoIndex[analyzePath].orEmpty()
                            // A null local path marks the batch as not downloaded, as the log
                            // below reports.
                            val localPath = coordinator.downloader.localPath(cameraSN, analyzePath)
                            // Only finished results with a specified algo type count, and toSet
                            // merges repeated types.
                            val finishedTypes =
                                kmp.analysisResults
                                    .filter { it.isFinish && it.algoType != ResultIndex.UNSPECIFIED }
                                    .map { it.algoType }
                                    .toSet()
                            LogUtil.d("[Memory][Coordinator]", "idleBatch ${analyzePath.value}: downloaded=${localPath != null} finishedAlgoTypes=$finishedTypes")
                            IdleBatch(
                                analyzePath,
                                localPath,
                                kmp.lastValidAnalyzeSize,
                                finishedTypes,
                                videoSet,
                            )
                        }.takeIf { it.isNotEmpty() }
                    }
                } else {
                    null
                }
                // Keyed by the original path; normalization is only needed for the index lookup.
                result[path] = batches
            }
            // The denominator is the input size, so 5 paths with 2 matches log matched=2/5, even
            // when duplicate paths shrank the map.
            val matched = result.values.count { it != null }
            LogUtil.i("[Memory][Coordinator]", "queryIdleSnapshotForVideos done: matched=$matched/${videoFilePaths.size}")
            result
        }.getOrElse { e ->
            LogUtil.e("[Memory][Coordinator]", "queryIdleSnapshotForVideos failed: ${e.message}")
            // A failure anywhere discards the results already collected, not just the failing
            // path.
            emptyMap()
        }
    }
}
