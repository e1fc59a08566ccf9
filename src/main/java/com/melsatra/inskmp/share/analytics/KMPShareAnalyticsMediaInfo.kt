package com.melsatra.inskmp.share.analytics

import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams

/**
 * 分享时用到的媒体信息，包括是否导出到平面、fps、码率、宽高等
 */
data class KMPShareAnalyticsMediaInfo (
    val streamParams: KMPProjectStreamParams?,
    val fps: Double?,
    val width: Int,
    val height: Int,
    val estimateSizeInByte: Long?,
    val bitrateInBps: Int?,

    val isExportToFlat: Boolean,
    val shareFileType: String
)
