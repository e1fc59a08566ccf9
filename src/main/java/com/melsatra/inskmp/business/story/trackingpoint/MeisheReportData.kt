package com.melsatra.inskmp.business.story.trackingpoint

/**
 * 美摄埋点上报数据
 * 字幕、贴纸、滤镜名称列表
 */
class MeisheReportData(
    val captionNameList: List<String> = emptyList(),
    val stickerNameList: List<String> = emptyList(),
    val filterNameList: List<String> = emptyList()
)
