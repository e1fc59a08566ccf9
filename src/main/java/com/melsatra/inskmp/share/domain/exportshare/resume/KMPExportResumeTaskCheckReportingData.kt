package com.melsatra.inskmp.share.domain.exportshare.resume

/**
 * Report fields for a resume check, each defaulting to an empty string.
 */
data class KMPExportResumeTaskCheckReportingData(
    val exportSource: String = "",
    val exportId: String = "",
    val lastRemainingStorage: String = ""
)
