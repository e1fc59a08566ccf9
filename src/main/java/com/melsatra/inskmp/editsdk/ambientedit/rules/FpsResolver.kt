/*
 * Picks the LRV frame rate. Photos get 30. Otherwise the LRV's own rate is used, unless it is
 * missing or copies a source rate above 30.
 */
package com.melsatra.inskmp.editsdk.ambientedit.rules

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.model.WorkUsage
import kotlin.math.abs

/** 计算 LRV 的帧率：优先使用 LRV 自身帧率，否则由原片帧率降采样得到。 */
fun lrvFpsResolver(work: IPairWorkV2): Double {
    if (work.isPhoto()) return 30.0
    val mediaFps = if (work.getFps() > 0.0) work.getFps() else 30.0
    val lrvFps = work.getPriorityWorkForUsage(WorkUsage.LRV)?.getFps() ?: 0.0
    return when {
        !(lrvFps > 0.0) -> if (mediaFps <= 30.0) mediaFps else mediaFps / if (mediaFps <= 60.0) 2 else 4
        // For example, LRV 60 with media 60 gives 30, and media 120 gives 30.
        lrvFps > 30.0 && abs(lrvFps - mediaFps) < 1 -> if (mediaFps <= 30.0) mediaFps else mediaFps / if (mediaFps <= 60.0) 2 else 4
        else -> lrvFps
    }
}
