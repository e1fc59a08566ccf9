package com.melsatra.inskmp.business.player.editor.segmentcut.download

/**
 * 截片下载的重置config数据
 */
data class TrimDownloadResetConfig(
    val markPointList: List<Double>,
    val livePhotoCoverTime: Double,
    var isTimeWatermarkOn : Boolean,
)
