package com.melsatra.inskmp.editsdk.performance.model

/**
 * 卡顿检测阈值常量
 */
object JankThresholds {
    /** 帧率阈值 */
    const val FPS_THRESHOLD = 23f
    /** 连续卡顿触发次数 */
    const val CONSECUTIVE_JANK_TRIGGER = 3
    /** fluency 判定阈值 */
    const val FLUENCY_THRESHOLD = 0.65f
}
