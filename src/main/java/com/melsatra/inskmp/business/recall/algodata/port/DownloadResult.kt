package com.melsatra.inskmp.business.recall.algodata.port

import com.melsatra.inskmp.business.recall.algodata.data.AlgoFilePath
import com.melsatra.inskmp.business.recall.algodata.data.DownloadRequestId
import com.melsatra.inskmp.editsdk.ambientedit.model.ResultIndex

/**
 * 下载结果事件，经 [AlgoFileDownloader.observeCompletions] 发出。
 */
internal data class DownloadResult(
    val requestId: DownloadRequestId,
    val cameraSN: String,
    val analyzeFilePath: AlgoFilePath,
    val algoTypes: Set<ResultIndex>,
    val outcome: DownloadOutcome,
)
