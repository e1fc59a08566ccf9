package com.melsatra.inskmp.editsdk.ambientedit.model

import kotlinx.serialization.Serializable

/**
 * 文件编辑信息（用户指定编辑的文件路径 ）：
 * 包含文件路径和分析结果。
 */
@Serializable
data class EditFileInfoKmp(
    val filePath: String,
    val storageLocation: Int = 0,
    val algoInfos: List<AlgoAnalyzeSubFileInfoKmp> = emptyList(),
    val fileMeta: FileMetaKmp = FileMetaKmp(),
    // 标记该文件是否需要空闲分析
    val needsIdleAnalysis: Boolean = false,
)
