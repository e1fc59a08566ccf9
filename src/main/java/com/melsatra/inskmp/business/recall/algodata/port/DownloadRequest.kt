/*
 * Immutable description of one algorithm file download: request id, camera, target path, wanted
 * algorithm types, last valid size, known version and source videos. Priority selects refresh or
 * on-demand scheduling.
 */
package com.melsatra.inskmp.business.recall.algodata.port

import com.melsatra.inskmp.business.recall.algodata.data.AlgoFilePath
import com.melsatra.inskmp.business.recall.algodata.data.AlgoVersionTag
import com.melsatra.inskmp.business.recall.algodata.data.DownloadRequestId
import com.melsatra.inskmp.editsdk.ambientedit.model.ResultIndex

/**
 * 下载请求。refresh / on-demand 调度集中在 [DownloadRequest.priority]：
 *  - [DownloadRequest.PRIORITY_REFRESH]：默认值。
 *  - [DownloadRequest.PRIORITY_ON_DEMAND]：按需下载。
 */
internal data class DownloadRequest(
    val requestId: DownloadRequestId,
    val cameraSN: String,
    val analyzeFilePath: AlgoFilePath,
    val algoTypes: Set<ResultIndex>,
    val lastValidAnalyzeSize: Long,
    val knownVersionTag: AlgoVersionTag?,
    val sourceVideoFilePaths: List<String>,
    val priority: Int = PRIORITY_REFRESH,
) {
    /**
     * Priority is a plain Int, so this class does not reject values other than these two
     * constants.
     */
    companion object {
        const val PRIORITY_REFRESH: Int = 0
        const val PRIORITY_ON_DEMAND: Int = 1
    }
}
