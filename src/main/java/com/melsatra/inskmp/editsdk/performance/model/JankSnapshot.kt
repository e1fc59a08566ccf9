package com.melsatra.inskmp.editsdk.performance.model

/**
 * 卡顿快照
 */
data class JankSnapshot(
    /** 快照时间戳 */
    val timestampMs: Long,
    /** 当前渲染帧率 */
    val renderFps: Float,
    /** 流畅度指数 */
    val fluency: Float,
    /** 当前操作上下文信息（可选） */
    val editContext: EditContextSnapshot? = null
)
