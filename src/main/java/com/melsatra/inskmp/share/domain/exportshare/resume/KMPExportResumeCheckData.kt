package com.melsatra.inskmp.share.domain.exportshare.resume

/**
 * Stored state of an interrupted export: works, output and temp-info paths, cover, duration,
 * optional size.
 */
data class KMPExportResumeCheckData(
    val workNameList: List<String>,
    val count: Int,
    val appVersion: String,
    val resumeOutputVideoUrl: String,
    val thumbPath:String,
    val resumeTempInfoUrl: String,
    val totalDuration: Double,
    val requestSize:Long?,
)
