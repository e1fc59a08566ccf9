/*
 * Maps a template's numeric subtype code to an enum value.
 */
package com.melsatra.inskmp.business.themetemplate.data

// 模板子类型
enum class TemplateSubType(
    val type: Int
) {
    VIDEO(0), // 视频
    PHOTO(1), // 照片
    LIVE_PHOTO(2); // 实况照片

    companion object {
        fun mapToEnum(type: Int): TemplateSubType {
            // An unknown code, such as 5, falls back to VIDEO instead of failing.
            return entries.find { it.type == type } ?: VIDEO
        }
    }
}
