/*
 * Fetches one byte range of a tail resource and passes a CloudTailLoadResult to the callback,
 * holding the bytes on success. The range comes from the frame info's offset and size. An empty
 * URL or missing frame info fails at once, with no network call.
 */
package com.melsatra.inskmp.editsdk.work.v2.cloud

import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.network.cloud.CloudNetworkManager
import com.melsatra.inskmp.network.cloud.model.CloudDetailVideoInfoExtraDataInfoFrameInfo
import com.melsatra.inskmp.network.model.ApiResult

/**
 * KMP 云端 tail 数据加载器
 */
class KMPCloudTailLoader(
    private val tailUrl: String?,
    private val frameInfo: CloudDetailVideoInfoExtraDataInfoFrameInfo?
) {
    companion object {
        private const val TAG = "KMPCloudTailLoader"
    }

    fun load(callback: (CloudTailLoadResult) -> Unit) {
        val url = tailUrl
        val info = frameInfo
        // The fields are copied to locals so the null checks smart-cast them for the code below.
        if (url.isNullOrEmpty() || info == null) {
            LogUtil.e(TAG, "[load]: tailUrl or frameInfo is null")
            callback(CloudTailLoadResult(false))
            return
        }

        val downloadStart = info.offset
        // The range end is inclusive, so offset 100 and size 50 request bytes 100-149.
        val downloadEnd = info.offset + info.size - 1

        // Only the first 80 characters of the URL are logged.
        LogUtil.i(TAG, "[load]: requesting tail, url=${url.take(80)}, range=bytes=$downloadStart-$downloadEnd")

        CloudNetworkManager.getTail(url, downloadStart, downloadEnd) { result ->
            when (result) {
                is ApiResult.Success -> {
                    LogUtil.i(TAG, "[load]: getTail success, dataSize=${result.data!!.size}")
                    callback(CloudTailLoadResult(true, result.data))
                }
                is ApiResult.Error -> {
                    // A failed request yields a result with no bytes, like the missing-input case.
                    LogUtil.e(TAG, "[load]: getTail failed: error=${result.error}, message=${result.error.message}")
                    callback(CloudTailLoadResult(false))
                }
            }
        }
    }
}
