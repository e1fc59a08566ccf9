package com.melsatra.inskmp.business.themetemplate.data

/**
 * 主题模板的TemplateClipInfo
 */
data class ThemeTemplateClipInfo(
    val templateId: Long, // 属于哪一个模板id
    val info: MediaItemTemplateInfo,
    val volume: Float,
    val isClearEffect: Boolean,
)
