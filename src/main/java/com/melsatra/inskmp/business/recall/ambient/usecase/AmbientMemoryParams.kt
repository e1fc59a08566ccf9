package com.melsatra.inskmp.business.recall.ambient.usecase

import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * 自然日混合片段剪辑入参
 *
 * @param clipParamsList  IPairWorkV2 + KMPClipStreamParams 对列表
 * @param ratio           画幅比例
 * @param sessionId       任务 ID
 * @param minDurationMs   视频最小时长（毫秒），默认 -1
 * @param maxDurationMs   视频最大时长（毫秒），默认 -1
 */
data class AmbientMemoryParams(
    val clipParamsList: List<Pair<IPairWorkV2, KMPClipStreamParams>>,
    val ratio: String,
    val sessionId: String,
    val minDurationMs: Double = -1.0,
    val maxDurationMs: Double = -1.0,
) {
    /**
     * Recomputed on every read, giving a new list in clipParamsList order; hold it locally inside
     * loops.
     */
    val works: List<IPairWorkV2> get() = clipParamsList.map { it.first }
    /**
     * Zero when clipParamsList is empty.
     */
    val clipCount: Int get() = clipParamsList.size
}
