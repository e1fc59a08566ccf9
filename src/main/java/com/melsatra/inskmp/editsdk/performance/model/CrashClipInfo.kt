package com.melsatra.inskmp.editsdk.performance.model

/**
 * Crash 上下文中的片段信息
 */
data class CrashClipInfo(
    var clipCount: Int = 0,
    var totalDurationMs: Long = 0,
    var hasRemoteAsset: Boolean = false,
    var currentClipIndex: Int = -1,
)
