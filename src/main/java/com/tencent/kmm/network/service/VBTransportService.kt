package com.tencent.kmm.network.service

import com.tencent.kmm.network.export.VBTransportBytesRequest
import com.tencent.kmm.network.export.VBTransportBytesResponse
import com.tencent.kmm.network.export.VBTransportGetRequest
import com.tencent.kmm.network.export.VBTransportGetResponse
import com.tencent.kmm.network.export.VBTransportPostRequest
import com.tencent.kmm.network.export.VBTransportPostResponse
import com.tencent.kmm.network.export.VBTransportPutRequest
import com.tencent.kmm.network.export.VBTransportPutResponse
import com.tencent.kmm.network.export.VBTransportStringRequest
import com.tencent.kmm.network.export.VBTransportStringResponse
import com.tencent.kmm.network.internal.platform.getIVBTransportService

/**
 * Entry point of the transport. Each callback runs once, on a transport thread. On Android every
 * request, useCurl or not, goes through the platform transport: curl is the engine of the native
 * targets only.
 */
object VBTransportService {
    private val service get() = getIVBTransportService()

    fun sendGetRequest(request: VBTransportGetRequest, callback: (VBTransportGetResponse) -> Unit) =
        service.get(request, callback)

    fun sendPostRequest(request: VBTransportPostRequest, callback: (VBTransportPostResponse) -> Unit) =
        service.post(request, callback)

    fun sendPutRequest(request: VBTransportPutRequest, callback: (VBTransportPutResponse) -> Unit) =
        service.put(request, callback)

    fun sendStringRequest(request: VBTransportStringRequest, callback: (VBTransportStringResponse) -> Unit) =
        service.sendStringRequest(request, callback)

    fun sendBytesRequest(request: VBTransportBytesRequest, callback: (VBTransportBytesResponse) -> Unit) =
        service.sendBytesRequest(request, callback)

    fun cancel(requestId: Int) = service.cancel(requestId)
}
