package com.melsatra.inskmp.business.recall.data

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * 回忆组的更新数据载荷
 */
data class MemoryGroupUpdatePayload(
    val key: MemoryGroupKey,
    val works: List<IPairWorkV2>,
    val progress: Float,
    val workEarliestCreateTimeMs: Long,
    val workLatestCreateTimeMs: Long,
)
