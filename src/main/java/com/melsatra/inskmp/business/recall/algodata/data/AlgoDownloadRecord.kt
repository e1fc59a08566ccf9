package com.melsatra.inskmp.business.recall.algodata.data

/**
 * 下载记录快照。
 */
data class AlgoDownloadRecord(
    val key: AlgoDownloadKey,
    val state: AlgoDownloadState,
    val versionTag: AlgoVersionTag?,
    val lastUpdatedMs: Long,
)
