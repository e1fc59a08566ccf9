package com.melsatra.inskmp.business.recall.data

/** Trace row for one brief group. */
data class BriefGroupTraceRow(
    val groupIndex: Int,
    val cameraSN: String,
    val groupStartMs: Long,
    val groupEndMs: Long,
    val assetCount: Int,
    val totalEffectiveDurationMs: Long,
    val progress: Float,
    val titleKey: String,
    val outcome: String,
    val assetFileNames: List<String>,
    val existingInDb: Boolean,
    /** Output asset file names, or null when absent. */
    val outputAssetFileNames: List<String>? = null
)
