package com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data

/**
 * 精彩瞬间的类型
 */
enum class HighLightType {

    /**
     * 生图，在任务中分析得来的
     */
    ANALYSE_IN_TASK,

    /**
     * apei相机分析得来的
     */
    ANALYZE_IN_CAMERA,

    /**
     * 不支持对clip裁剪
     */
    UN_SUPPORTED,
}
