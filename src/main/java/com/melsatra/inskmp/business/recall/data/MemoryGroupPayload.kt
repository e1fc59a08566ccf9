/*
 * Bundles a group's works with its cameraSN, date bounds, creation-time span in milliseconds and
 * title key.
 */
package com.melsatra.inskmp.business.recall.data

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * progress defaults to 0f when not supplied.
 */
data class MemoryGroupPayload(
    val works: List<IPairWorkV2>,
    val cameraSN: String,
    val groupByDateStart: String,
    val groupByDateEnd: String,
    val workEarliestCreateTimeMs: Long,
    val workLatestCreateTimeMs: Long,
    val titleKey: String,
    val progress: Float = 0f,
)
