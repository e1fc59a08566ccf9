package com.melsatra.inskmp.business.recall.analyser.brief.asset

import com.melsatra.inskmp.editsdk.ambientedit.model.AlgoAnalyzeSubFileInfoKmp

/**
 * 规则输入 unit：文件维度 + 展平后的 algoInfo。
 *
 * - `filePath`：归一化后的磁盘路径（同时用作 `assetKey`）
 * - `fileName`：磁盘路径 basename
 *
 * [algoInfos]：每个片段对应的 AlgoInfo。空列表 = 未分析。
 */
data class BriefAsset(
    val assetKey: String,
    val filePath: String,
    val fileName: String,
    val cameraSN: String,
    val creationTimeMs: Long,
    val durationMs: Long,
    val subMediaType: Int,
    val fileCategory: Int,
    val fileSceneInfoType: Int,
    val needsIdleAnalysis: Boolean,
    val algoInfos: List<AlgoAnalyzeSubFileInfoKmp>,
)
