/*
 * Sealed download result, so callers match exactly Failure or Success; a Success may still carry a
 * null version tag.
 */
package com.melsatra.inskmp.business.recall.algodata.port

import com.melsatra.inskmp.business.recall.algodata.data.AlgoVersionTag

/**
 * 下载结果：失败携带 errorCode + message；成功携带版本号。
 */
internal sealed class DownloadOutcome {
    data class Failure(val errorCode: String, val message: String?) : DownloadOutcome()

    data class Success(val versionTag: AlgoVersionTag?) : DownloadOutcome()
}
