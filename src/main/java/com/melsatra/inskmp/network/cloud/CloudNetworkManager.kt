/*
 * Wraps the cloud service endpoints as callback-style calls over the shared request executor, and
 * holds no state of its own. Most methods build query parameters or a JSON body, select the
 * CLOUD_BENEFIT service, and pass a serializer plus the caller's callback to the executor, which
 * delivers the decoded ApiResult. getTail differs: it fetches raw bytes from a full URL using a
 * Range header. searchListV2 and deleteList take a lastUpdatePosition cursor, so callers page
 * through changes by passing the position they last stored.
 */
package com.melsatra.inskmp.network.cloud

import com.melsatra.inskmp.network.NetworkLayer
import com.melsatra.inskmp.network.NetworkRequestExecutor
import com.melsatra.inskmp.network.cloud.model.CloudDownloadInfo
import com.melsatra.inskmp.network.cloud.model.CloudExportListResponse
import com.melsatra.inskmp.network.cloud.model.CloudMediaDeleteListData
import com.melsatra.inskmp.network.cloud.model.CloudMediaDetail
import com.melsatra.inskmp.network.cloud.model.CloudMediaSyncListData
import com.melsatra.inskmp.network.config.ServiceType
import com.melsatra.inskmp.network.model.ApiResult
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/**
 * 云服务网络请求管理器
 */
object CloudNetworkManager {

    /**
     * The getter reads NetworkLayer.executor on every access instead of caching it, so each call
     * uses whatever executor NetworkLayer holds at that moment.
     */
    private val executor: NetworkRequestExecutor get() = NetworkLayer.executor

    /**
     * 获取导出列表分页
     */
    fun getExportList(
        pageNumber: Int,
        pageSize: Int,
        tab: String,
        callback: (ApiResult<CloudExportListResponse>) -> Unit
    ) {
        // Numbers are sent as decimal strings through templates, so pageNumber 2 becomes "2".
        executor.executeGet(
            serviceType = ServiceType.CLOUD_BENEFIT,
            path = "/cloud/service/export/list",
            queryParams = mapOf(
                "pageNumber" to "$pageNumber",
                "pageSize" to "$pageSize",
                "tab" to tab
            ),
            deserializer = CloudExportListResponse.serializer(),
            callback = callback
        )
    }

    /**
     * 获取媒体详情
     */
    fun getMediaDetail(
        mediaId: String,
        minorVersion: Int,
        callback: (ApiResult<CloudMediaDetail>) -> Unit
    ) {
        // minorVersion goes out as a string next to mediaId, which is sent unchanged.
        executor.executeGet(
            serviceType = ServiceType.CLOUD_BENEFIT,
            path = "/cloud/service/media/view/detail",
            queryParams = mapOf(
                "mediaId" to mediaId,
                "minorVersion" to "$minorVersion"
            ),
            deserializer = CloudMediaDetail.serializer(),
            callback = callback
        )
    }

    /**
     * 获取云媒体下载信息
     */
    fun getMediaDownload(
        mediaId: String,
        callback: (ApiResult<CloudDownloadInfo>) -> Unit
    ) {
        executor.executeGet(
            serviceType = ServiceType.CLOUD_BENEFIT,
            path = "/cloud/service/media/download",
            queryParams = mapOf("mediaId" to mediaId),
            deserializer = CloudDownloadInfo.serializer(),
            callback = callback
        )
    }

    /**
     * 获取云媒体文件尾部信息
     */
    fun getTail(
        fullUrl: String,
        rangeStart: Long,
        rangeEnd: Long,
        callback: (ApiResult<ByteArray>) -> Unit
    ) {
        // HTTP byte ranges include both ends, so rangeStart 100 and rangeEnd 199 give
        // "bytes=100-199", which asks for 100 bytes. The values are not checked here.
        val range = "bytes=$rangeStart-$rangeEnd"
        // A full URL skips the service-type base, and no deserializer is given, so the callback
        // gets the raw response bytes.
        executor.executeGetWithFullUrl(
            fullUrl = fullUrl,
            extraHeaders = mapOf("Range" to range),
            callback = callback
        )
    }

    /**
     * 按 updatePosition 获取基础数据 V2
     */
    fun searchListV2(
        lastUpdatePosition: Long,
        sampleTypeList: List<String>,
        callback: (ApiResult<CloudMediaSyncListData>) -> Unit
    ) {
        // The list is flattened into one comma-separated parameter, so ["a","b"] becomes "a,b" and
        // an empty list sends an empty string.
        executor.executeGet(
            serviceType = ServiceType.CLOUD_BENEFIT,
            path = "/cloud/service/media/view/v2/searchList",
            queryParams = mapOf(
                "lastUpdatePosition" to "$lastUpdatePosition",
                "sampleTypeList" to sampleTypeList.joinToString(",")
            ),
            deserializer = CloudMediaSyncListData.serializer(),
            callback = callback
        )
    }

    /**
     * 获取被删除的媒体信息
     */
    internal fun deleteList(
        lastUpdatePosition: Long,
        deviceId: String,
        callback: (ApiResult<CloudMediaDeleteListData>) -> Unit
    ) {
        // Only code in the same module can call this; deviceId is passed through unchanged.
        executor.executeGet(
            serviceType = ServiceType.CLOUD_BENEFIT,
            path = "/cloud/service/media/view/deleteList",
            queryParams = mapOf(
                "lastUpdatePosition" to "$lastUpdatePosition",
                "deviceId" to deviceId
            ),
            deserializer = CloudMediaDeleteListData.serializer(),
            callback = callback
        )
    }

    /**
     * 批量编辑请求
     * @param mediaIds 媒体 ID 列表
     * @param action 操作类型
     */
    fun deleteMedias(
        mediaIds: List<String>,
        action: String,
        timeout: Long = 30000L,
        callback: (ApiResult<JsonElement?>) -> Unit
    ) {
        // The JSON builder handles escaping; ids ["1","2"] with action "x" become
        // {"mediaIds":["1","2"],"action":"x"}, and an empty list gives an empty array.
        val body = buildJsonObject {
            putJsonArray("mediaIds") {
                mediaIds.forEach { id -> add(JsonPrimitive(id)) }
            }
            // The action string is sent as given, without checking it against any known set.
            put("action", action)
        }.toString()

        // This is sent as a PUT with the caller's timeout, defaulting to 30000. The reply is
        // decoded as a generic JsonElement, so callers inspect it themselves.
        executor.executePut(
            serviceType = ServiceType.CLOUD_BENEFIT,
            path = "/cloud/service/media/edit/multi",
            requestBody = body,
            timeout = timeout,
            deserializer = JsonElement.serializer(),
            callback = callback
        )
    }
}
