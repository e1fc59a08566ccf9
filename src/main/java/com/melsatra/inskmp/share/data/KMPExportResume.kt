/*
 * Holds mutable state for resuming an interrupted export: temp output paths, enabling flags, and
 * the frame, progress and time where it stopped.
 */
package com.melsatra.inskmp.share.data

data class KMPExportResume(
    // 用于记录当前任务输出的临时文件总路径
    var resumeOutputVideoUrl: String = "",

    // 用于记录当前任务输出的临时文件信息路径
    var resumeTempInfoUrl: String = "",
    var thumbPath: String = "",
    var enableOuputTempInfo: Boolean = false,
    var enableResumeExporter: Boolean = false,
    var count:Int =0,
    var useHardwareAcceleration: Boolean = true,
    var lastInterruptFrameIndex: Int = 0,
    var lastExportProgress: Double = 0.0,
    var lastInterruptTimeStampMs: Long = 0L
)
