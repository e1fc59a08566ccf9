/*
 * Turns one device's edit-file brief into lookup maps in a single pass over each file and each of
 * its algorithm infos. Infos are dropped when their analysis path is blank, their size is not
 * positive, or they cover no paths. An accepted info fills three maps: video key to analysis
 * paths, analysis path to info, and analysis path to covered video paths. The video index is
 * wrapped in a snapshot with empty records, so that snapshot's queryByVideoFile returns UNKNOWN
 * for every result index of any indexed video.
 */
@file:JvmName("AlgoBriefProjectionKt")

package com.melsatra.inskmp.business.recall.algodata

import com.melsatra.inskmp.business.recall.algodata.data.AlgoFilePath
import com.melsatra.inskmp.business.recall.algodata.data.VideoLookupKey
import com.melsatra.inskmp.editsdk.ambientedit.model.AlgoAnalyzeSubFileInfoKmp
import com.melsatra.inskmp.editsdk.ambientedit.model.EditFileInfoListKmp
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * 把 [EditFileInfoListKmp] 投影为 [AlgoBriefProjection]。
 *
 * 跳过归一化后视频路径为空、analyzeFilePath 为空白、lastValidAnalyzeSize<=0 或覆盖路径为空的条目，
 * 并把各类跳过计数写入日志。
 */
fun projectBrief(brief: EditFileInfoListKmp): AlgoBriefProjection {
    LogUtil.i(TAG, "projectBrief: input files=${brief.files.size} deviceSn=${brief.deviceSn}")
    var emptyPathCount = 0
    var zeroSizeCount = 0
    var blankAnalyzePathCount = 0
    val map = mutableMapOf<VideoLookupKey, MutableList<AlgoFilePath>>()
    val entries = mutableMapOf<AlgoFilePath, AlgoAnalyzeSubFileInfoKmp>()
    val analyzeToVideo = mutableMapOf<AlgoFilePath, List<String>>()

    // A file whose path normalizes to empty is skipped whole and is not added to any skip counter.
    brief.files.forEach { entry ->
        val normalizedFilePath = CameraVideoPathNormalizer.normalize(entry.filePath)
            .takeIf { it.isNotEmpty() } ?: return@forEach
        entry.algoInfos.forEach { info ->
            if (info.analyzeFilePath.isBlank()) {
                blankAnalyzePathCount++
                return@forEach
            }
            if (info.lastValidAnalyzeSize <= 0L) {
                zeroSizeCount++
                return@forEach
            }
            // When segment paths are present they replace the file's own path. If they all
            // normalize to nothing, the info is counted under emptyPathCount.
            val coveredPaths = if (info.segmentFilePaths.isNotEmpty()) {
                CameraVideoPathNormalizer.normalizeAll(info.segmentFilePaths)
            } else {
                listOf(normalizedFilePath)
            }
            if (coveredPaths.isEmpty()) {
                emptyPathCount++
                return@forEach
            }
            val algoFilePath = AlgoFilePath(info.analyzeFilePath)
            coveredPaths.forEach { path ->
                val key = VideoLookupKey(brief.deviceSn, path)
                val list = map.getOrPut(key) { mutableListOf() }
                // This check keeps each list free of duplicates while preserving first-seen order.
                if (algoFilePath !in list) {
                    list.add(algoFilePath)
                }
            }
            // A repeated analyzeFilePath overwrites both maps with the last info and its covered
            // paths. The video index, however, keeps every key that any occurrence added.
            entries[algoFilePath] = info
            analyzeToVideo[algoFilePath] = coveredPaths
        }
    }

    // The warning is logged only when at least one info was skipped.
    if (emptyPathCount + zeroSizeCount + blankAnalyzePathCount > 0) {
        LogUtil.w(
            TAG,
            "projectBrief skipped: emptyPaths=$emptyPathCount zeroSize=$zeroSizeCount " +
                "blankFilePath=$blankAnalyzePathCount"
        )
    }

    val finalMap = map.mapValues { it.value.distinct().toMutableList() }
    // Produces read-only lists. The same map instance becomes both the snapshot's index and
    // videoToAnalyzeIndex.
    val videoIndex = finalMap.mapValues { it.value.toList() }
    val snapshot = AlgoAnalyseDataSnapshot(
        records = emptyMap(),
        videoToAnalyzeFiles = videoIndex
    )
    LogUtil.i(
        TAG,
        "projectBrief done: accepted=${entries.size} indexKeys=${videoIndex.size}"
    )
    // entries and analyzeToVideoIndex are copied into new maps, separate from the mutable ones
    // built above.
    return AlgoBriefProjection(
        snapshot = snapshot,
        entries = entries.toMap(),
        analyzeToVideoIndex = analyzeToVideo.toMap(),
        videoToAnalyzeIndex = videoIndex,
    )
}

private const val TAG = "[Memory][BriefProjection]"
