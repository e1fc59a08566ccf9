/*
 * Port for queuing, cancelling and deleting algorithm file downloads, addressed either by request
 * id or by camera serial plus analyze path. Enqueue returns nothing, so finished downloads are
 * reported only through the completion flow.
 */
package com.melsatra.inskmp.business.recall.algodata.port

import com.melsatra.inskmp.business.recall.algodata.data.AlgoFilePath
import com.melsatra.inskmp.business.recall.algodata.data.DownloadRequestId
import kotlinx.coroutines.flow.Flow

/**
 * 文件下载端口。调度优先级由 [DownloadRequest.priority] 区分：
 *  - refresh 下载：[DownloadRequest.PRIORITY_REFRESH]。
 *  - 按需下载：[DownloadRequest.PRIORITY_ON_DEMAND]。
 */
internal interface AlgoFileDownloader {
    fun enqueue(requests: List<DownloadRequest>)

    fun cancel(requestId: DownloadRequestId)

    fun cancelAll()

    /**
     * Nullable, so callers must handle a camera and path that have no local file.
     */
    fun localPath(cameraSN: String, analyzeFilePath: AlgoFilePath): String?

    fun cancel(cameraSN: String, analyzeFilePath: AlgoFilePath)

    fun deleteFile(cameraSN: String, analyzeFilePath: AlgoFilePath)

    fun observeCompletions(): Flow<DownloadResult>
}
