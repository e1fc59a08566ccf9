/*
 * Answers per-video questions about algorithm analysis downloads from two read-only maps: download
 * records keyed by camera, analysis file and result index, and an index from a camera video to its
 * analysis file paths. queryByVideoFile first resolves the video to its analysis files through the
 * index, then looks up one record per file for each result index and folds their states into one
 * state. The remaining members only report the record count or return the stored maps and lists.
 */
package com.melsatra.inskmp.business.recall.algodata

import com.melsatra.inskmp.business.recall.algodata.data.AlgoDownloadKey
import com.melsatra.inskmp.business.recall.algodata.data.AlgoDownloadRecord
import com.melsatra.inskmp.business.recall.algodata.data.AlgoDownloadState
import com.melsatra.inskmp.business.recall.algodata.data.AlgoFilePath
import com.melsatra.inskmp.business.recall.algodata.data.VideoLookupKey
import com.melsatra.inskmp.editsdk.ambientedit.model.ResultIndex

/**
 * 算法分析数据倒排索引(只读快照)
 *
 * 数据结构:
 * - records: 主索引 Map<AlgoDownloadKey, AlgoDownloadRecord>
 * - videoToAnalyzeFiles: 反向索引 Map<VideoLookupKey, List<algoFilePath>>
 *
 * @property records 主索引
 * @property videoToAnalyzeFiles 反向索引
 */
class AlgoAnalyseDataSnapshot(
    private val records: Map<AlgoDownloadKey, AlgoDownloadRecord>,
    private val videoToAnalyzeFiles: Map<VideoLookupKey, List<AlgoFilePath>>
) {

    /**
     * 按视频文件路径查询(key级聚合，仍可能出现 DOWNLOADING)
     * 返回 ResultIndex → AlgoDownloadState的映射
     */
    fun queryByVideoFile(
        cameraSN: String,
        videoPath: String
    ): Map<ResultIndex, AlgoDownloadState> {
        val videoKey = VideoLookupKey(cameraSN, videoPath)
        // A video missing from the index yields an empty map, not a map filled with UNKNOWN.
        val algoFiles = videoToAnalyzeFiles[videoKey] ?: return emptyMap()

        // Every ResultIndex except UNSPECIFIED gets a state. Files with no record for that index
        // drop out through mapNotNull.
        return ResultIndex.entries
            .filter { it != ResultIndex.UNSPECIFIED }
            .associateWith { resultIndex ->
                val states = algoFiles.mapNotNull { algoFilePath ->
                    val record = records[AlgoDownloadKey(cameraSN, algoFilePath, resultIndex)]
                    record?.state
                }
                when {
                    // Branch order decides the result. For example, [READY, READY] gives READY,
                    // [READY, FAILED, DOWNLOADING] gives FAILED, [READY, DOWNLOADING] gives
                    // DOWNLOADING, and no records at all gives UNKNOWN.
                    states.isEmpty() -> AlgoDownloadState.UNKNOWN
                    states.all { it == AlgoDownloadState.READY } -> AlgoDownloadState.READY
                    states.any { it == AlgoDownloadState.FAILED } -> AlgoDownloadState.FAILED
                    else -> AlgoDownloadState.DOWNLOADING
                }
            }
    }

    /**
     * Counts records only, so a snapshot whose video index has entries but whose records are empty
     * still reports empty. projectBrief builds exactly such snapshots.
     */
    val isEmpty: Boolean get() = records.isEmpty()

    val recordsCount: Int get() = records.size

    /** 指定视频对应的分析产物路径列表，无记录时为空列表 */
    internal fun analyzeFilesFor(cameraSN: String, videoPath: String): List<AlgoFilePath> {
        val videoKey = VideoLookupKey(cameraSN, videoPath)
        // Shares the stored list with the index instead of returning a copy.
        return videoToAnalyzeFiles[videoKey] ?: emptyList()
    }

    /** Test-only: snapshot 内部 records 映射 */
    internal fun recordsForTest(): Map<AlgoDownloadKey, AlgoDownloadRecord> = records

    /** Test-only: snapshot 内部 videoToAnalyzeFiles 映射的 key 集合 */
    internal fun videoLookupKeysForTest(): Set<VideoLookupKey> = videoToAnalyzeFiles.keys
}
