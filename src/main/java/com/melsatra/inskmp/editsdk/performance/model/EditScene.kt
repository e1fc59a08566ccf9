package com.melsatra.inskmp.editsdk.performance.model

/**
 * 剪辑场景 — 标识当前用户进入的剪辑功能路径
 * 仅 STORY 场景允许检测
 */
enum class EditScene(val value: String) {
    NONE("none"),                    // 未进入剪辑
    STORY("story"),
    QUICK_EDIT("quick_edit"),        // 快捷剪辑
    ONE_CLICK_FILM("one_click_film") // 一键成片
    ;

    /**
     * Only STORY returns true; NONE and every other scene return false.
     */
    fun isAllowedForMonitoring() = this == STORY
}
