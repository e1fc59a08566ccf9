package com.melsatra.inskmp.business.recall.algodata

import com.melsatra.inskmp.business.recall.algodata.data.AlgoFilePath
import com.melsatra.inskmp.business.recall.algodata.data.VideoLookupKey
import com.melsatra.inskmp.editsdk.ambientedit.model.AlgoAnalyzeSubFileInfoKmp

/**
 * projectBrief 投影产物。
 *
 * - [snapshot] 倒排索引快照（videoToAnalyzeFiles 字段非空，records 字段固定为 emptyMap）
 * - [entries] 以分析产物路径为 key 的通过过滤的状态条目映射
 * - [analyzeToVideoIndex] 正向索引：分析产物路径 → 归一化相机视频路径列表
 * - [videoToAnalyzeIndex] 反向索引：(cameraSN, videoPath) → 分析产物路径列表（与 snapshot.videoToAnalyzeFiles 同源）
 */
data class AlgoBriefProjection(
    val snapshot: AlgoAnalyseDataSnapshot,
    val entries: Map<AlgoFilePath, AlgoAnalyzeSubFileInfoKmp>,
    val analyzeToVideoIndex: Map<AlgoFilePath, List<String>>,
    val videoToAnalyzeIndex: Map<VideoLookupKey, List<AlgoFilePath>>,
)
