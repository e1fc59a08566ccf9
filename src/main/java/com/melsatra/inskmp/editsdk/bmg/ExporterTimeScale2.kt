/*
 * Holds one export time range with its speed factor and frame interpolation settings, and tests
 * whether a source time falls inside it. The range is half-open: the start counts as inside and
 * the end does not.
 */
package com.melsatra.inskmp.editsdk.bmg

import com.melsatra.inskmp.editsdk.utils.greaterThanOrEqual

data class ExporterTimeScale2 (
    var factor: Double? = null,
    var startTimeMs: Double,
    var endTimeMs: Double,
    var repeatToFps: Double = 0.0,
    var interpolateSameFrame: Boolean? = null,
    // 插帧补偿(噪点补偿)的帧数
    var motionblurNum: Int = 4,
    // 单位是 media ms（不是 timeline ms）
    var clipEndCutSceneDurationMediaMs: Double? = null,
    var exportTimescale: Int = ExportTimescales.DEFAULT_VALUE
) {
    /**
     * Values for exportTimescale; the constructor defaults to DEFAULT_VALUE.
     */
    object ExportTimescales {
        const val DEFAULT_VALUE = 0 // 无特殊含义
        const val INTERPOLATE_FINAL_FRAME = 1 // 本次导出属于插帧到终帧的情形
        const val INTERPOLATE_FINAL_FRAME_AI = 2 // 本次导出属于 AI 插帧到终帧的情形
        const val INTERPOLATE_SOURCE_FRAME = 3 // 本次导出属于插帧到源帧的情形
        const val REPEAT_SINGLE_SOURCE_FRAME = 4 // 本次导出属于单帧重复的情形
    }

    /**
     * The lower bound uses the greaterThanOrEqual helper and the upper bound a plain strict
     * compare. For example, with start 100 and end 200, 100 and 199.9 match but 200 does not.
     */
    fun isTimeMatch(srcTimeMs: Double): Boolean {
        return srcTimeMs.greaterThanOrEqual(startTimeMs) && srcTimeMs < endTimeMs
    }

    // 与 isTimeMatch 相同，但起止时间都提前 1ms
    fun isTimeMatch2(srcTimeMs: Double): Boolean {
        return srcTimeMs.greaterThanOrEqual(startTimeMs - 1) && srcTimeMs < endTimeMs - 1
    }
}
