package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

/**
 * 媒体视频配置中的路径信息
 */
data class TemplatePathInfo(
    val platformFlag: String,
    val separator: String,
    val meiSheResFolder: String,
    val meiSheFontFolder: String,
    val templateCacheFolder: String,
)
