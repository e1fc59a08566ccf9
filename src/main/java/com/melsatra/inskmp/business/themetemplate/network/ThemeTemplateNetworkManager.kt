/*
 * Serializes the export-page template request to JSON and posts it to the open API recommend
 * getItems path through the shared executor, which decodes the reply as a list of TemplateData and
 * passes the ApiResult straight to the caller's callback. Nothing waits here; the result arrives
 * only through that callback.
 */
package com.melsatra.inskmp.business.themetemplate.network

import com.melsatra.inskmp.business.themetemplate.data.TemplateData
import com.melsatra.inskmp.business.themetemplate.exportpage.KMPExportPageTemplateRequest
import com.melsatra.inskmp.business.themetemplate.utils.KMPJsonUtils
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.network.NetworkLayer
import com.melsatra.inskmp.network.NetworkRequestExecutor
import com.melsatra.inskmp.network.config.ServiceType
import com.melsatra.inskmp.network.model.ApiResult
import kotlinx.serialization.builtins.ListSerializer

object ThemeTemplateNetworkManager {
    private const val TAG = "ThemeTemplateNetworkMgr"
    /**
     * Declared as a getter, so NetworkLayer.executor is read again on each request instead of
     * being captured once.
     */
    private val executor: NetworkRequestExecutor get() = NetworkLayer.executor

    fun getExportTemplateItems(
        request: KMPExportPageTemplateRequest,
        callback: (ApiResult<List<TemplateData>>) -> Unit
    ) {
        // 序列化失败时以空串作为请求体继续发送
        val requestJson = try {
            KMPJsonUtils.json.encodeToString(KMPExportPageTemplateRequest.serializer(), request)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e("KMPJsonUtils", "[toJson] error, class:${request::class.simpleName}, msg:${e.message}")
            ""
        }
        // The logged body is the empty string whenever serialization failed above.
        LogUtil.d(TAG, "getExportTemplateItems request=$requestJson")
        executor.executePost(
            serviceType = ServiceType.OPEN_API,
            path = "/app/project/template/recommend/getItems",
            requestBody = requestJson,
            deserializer = ListSerializer(TemplateData.serializer()),
            callback = callback
        )
    }
}
