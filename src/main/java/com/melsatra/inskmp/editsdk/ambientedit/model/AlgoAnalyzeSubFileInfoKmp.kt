/*
 * Serializable record of an analyze file path; its size, results and segment paths default to zero
 * or empty.
 */
package com.melsatra.inskmp.editsdk.ambientedit.model

import kotlinx.serialization.Serializable

@Serializable
data class AlgoAnalyzeSubFileInfoKmp(
    val analyzeFilePath: String,
    val lastValidAnalyzeSize: Long = 0L,
    val analysisResults: List<AnalyzeInfoKmp> = emptyList(),
    val segmentFilePaths: List<String> = emptyList(),
)
