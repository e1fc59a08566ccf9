package com.melsatra.inskmp.editsdk.task

/**
 * AI 智能分析 模式枚举 (V2)
 */
enum class AIAnalyzeModeEnumV2 {

    /**
     * 相机和 App 一同进行分析
     */
    ANALYZE_IN_CAMERA_AND_APP,

    /**
     * 仅相机分析
     */
    ANALYZE_IN_CAMERA,

    /**
     * 仅 App 分析
     */
    ANALYZE_IN_APP
}
