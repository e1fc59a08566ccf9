/*
 * Holds the analysis entries and download records removed by a consume notification.
 */
package com.melsatra.inskmp.business.recall.algodata

import com.melsatra.inskmp.business.recall.algodata.data.AlgoDownloadKey
import com.melsatra.inskmp.business.recall.algodata.data.AlgoFilePath

data class NotifyConsumedResult(
    val deletedEntries: List<AlgoFilePath>,
    val deletedRecords: Set<AlgoDownloadKey>
)
