/*
 * Outcome codes for a resolution filter result; the project filter cuts the list for any value
 * except OK.
 */
package com.melsatra.inskmp.share.domain.config.resolutionFilter

/**
 * 导出滤镜分辨率结果枚举
 * */
enum class ExportFilterResolutionCode {
    OK,
    UN_SUPPORTED_4K_MACHINE,
    UN_SUPPORTED_4K_FEATURE,
    UN_SUPPORTED_4K_FEATURE_BELOW_4G,
    UN_SUPPORTED_4K_FEATURE_BELOW_6G,
    UN_SUPPORTED_4K_FEATURE_ABOVE_6G,
}
