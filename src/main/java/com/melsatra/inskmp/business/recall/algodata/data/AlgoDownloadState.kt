/*
 * Lists the four states stored in each download record snapshot.
 */
package com.melsatra.inskmp.business.recall.algodata.data

/**
 * 下载状态机的最小集合。
 */
enum class AlgoDownloadState {
    UNKNOWN,
    DOWNLOADING,
    READY,
    FAILED,
}
