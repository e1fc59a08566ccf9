/*
 * Suspending persistence port that loads and saves the whole download-record map at once, keyed by
 * download key, rather than one entry at a time.
 */
package com.melsatra.inskmp.business.recall.algodata.port

import com.melsatra.inskmp.business.recall.algodata.data.AlgoDownloadKey
import com.melsatra.inskmp.business.recall.algodata.data.AlgoDownloadRecord

/** 持久化 port：load 读出全部记录；save 写出全部记录。 */
internal interface AlgoStatePersistence {
    suspend fun load(): Map<AlgoDownloadKey, AlgoDownloadRecord>

    suspend fun save(records: Map<AlgoDownloadKey, AlgoDownloadRecord>)
}
