/*
 * Turns repeated encoding-progress samples into a localized remaining-time string. The instance
 * remembers the last sample's wall-clock time and media time, plus the last estimate. The first
 * call only records a baseline. Later calls recompute only after at least one second has passed
 * and media time has moved forward; otherwise they return the previous estimate. Nothing resets
 * this state, so each export run needs a fresh instance.
 */
package com.melsatra.inskmp.share.domain.exportshare

import com.melsatra.inskmp.editsdk.common.currentTimeMs
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter

/**
 * 导出剩余时间计算工具类
 * 根据编码进度计算剩余时间
 */
class KMPExportRemainingTimeUtils {

    // 上一次进度时间戳
    private var lastProgressTime: Long = 0
    // 上一次进度对应的媒体时间
    private var lastMediaTimeMs: Double = 0.0
    // 上一次计算的剩余秒数
    private var lastRemainingSeconds: Int = -1

    /**
     * 根据编码进度计算剩余时间
     *
     * @param mediaTimeMs 当前已处理的媒体时间（毫秒）
     * @param totalDuration 总媒体时长（毫秒）
     * @return 剩余时间字符串
     */
    fun calculateRemainingTime(mediaTimeMs: Double, totalDuration: Double): String {
        val currentTime = currentTimeMs()

        // 每秒更新一次剩余时间，避免频繁计算
        val timeSinceLastUpdate = if (lastProgressTime > 0) currentTime - lastProgressTime else 0
        // Calls that arrive within a second of the last accepted sample skip the math and reuse
        // lastRemainingSeconds.
        if (timeSinceLastUpdate >= 1000) {
            // For example, 30000 ms still to process and 500 ms processed in a one-second window
            // gives 60 seconds.
            val mediaTimeDelta = mediaTimeMs - lastMediaTimeMs
            // If progress stalls, the baseline is kept, so the next window is measured over the
            // longer stretch of time.
            if (mediaTimeDelta > 0) {
                // 计算剩余媒体时长
                val remainingMediaDuration = totalDuration - mediaTimeMs
                // 按实际更新间隔估算剩余秒数
                lastRemainingSeconds = (remainingMediaDuration / mediaTimeDelta * timeSinceLastUpdate / 1000.0).toInt()
                // The baseline moves only when an estimate is produced.
                lastMediaTimeMs = mediaTimeMs
                lastProgressTime = currentTime
            }
        } else if (lastProgressTime == 0L) {
            // 初始化时间
            lastProgressTime = currentTime
            lastMediaTimeMs = mediaTimeMs
        }

        // Until the first estimate exists the value is -1, which formats to an empty string.
        return formatRemainingTime(lastRemainingSeconds)
    }

    /**
     * 格式化剩余时间为可读字符串
     *
     * @param seconds 剩余秒数
     * @return 格式化后的时间字符串
     */
    private fun formatRemainingTime(seconds: Int): String {
        return when {
            // A zero or negative value, including the initial -1 and a finished export, shows no
            // text.
            seconds <= 0 -> ""
            seconds >= 3600 -> {
                // For example, 3725 seconds gives hours 1, minutes 2 and secs 5.
                val hours = seconds / 3600
                val minutes = (seconds % 3600) / 60
                val secs = seconds % 60
                KMPExportShareCenter.dependency.getString("kmp_export_remaining_time_hours", hours, minutes, secs)
            }
            seconds >= 60 -> {
                // For example, 125 seconds gives minutes 2 and secs 5.
                val minutes = seconds / 60
                val secs = seconds % 60
                KMPExportShareCenter.dependency.getString("kmp_export_remaining_time_minutes", minutes, secs)
            }
            else -> KMPExportShareCenter.dependency.getString("kmp_export_remaining_time_seconds", seconds)
        }
    }
}
