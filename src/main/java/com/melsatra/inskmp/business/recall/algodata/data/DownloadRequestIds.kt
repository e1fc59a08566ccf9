/*
 * Hands out download request ids from one shared atomic counter.
 */
package com.melsatra.inskmp.business.recall.algodata.data

import kotlinx.atomicfu.atomic

object DownloadRequestIds {
    private val counter = atomic(0L)

    fun next(): DownloadRequestId {
        // The atomic increment gives concurrent callers distinct values, and the first id is dl-1.
        val id = counter.incrementAndGet()
        return DownloadRequestId("dl-$id")
    }
}
