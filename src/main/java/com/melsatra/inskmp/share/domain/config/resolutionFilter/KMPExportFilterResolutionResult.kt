package com.melsatra.inskmp.share.domain.config.resolutionFilter

/**
 * 滤镜结果
 * @param isFilterEqual 是否过滤相等的分辨率
 * */
data class KMPExportFilterResolutionResult(
    val code: ExportFilterResolutionCode,
    val resolutionLevel: String,
    val isFilterEqual: Boolean,
)
