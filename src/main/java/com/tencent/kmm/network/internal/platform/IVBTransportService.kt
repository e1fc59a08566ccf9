/*
 * Defines the transport contract that the network layer calls. Every send method takes a typed
 * request and a callback that receives the matching response type, so results are delivered
 * asynchronously rather than returned, and cancel stops a request by integer id.
 */
package com.tencent.kmm.network.internal.platform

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

interface IVBTransportService {
    /**
     * Each send method returns Unit, so the response reaches the caller only through its callback.
     */
    fun get(
        kmmGetRequest: VBTransportGetRequest,
        kmmGetResponseCallback: ((VBTransportGetResponse) -> Unit)
    )

    fun post(
        kmmPostRequest: VBTransportPostRequest,
        kmmPostResponseCallback: ((VBTransportPostResponse) -> Unit)
    )

    fun put(
        kmmPutRequest: VBTransportPutRequest,
        kmmPutResponseCallback: ((VBTransportPutResponse) -> Unit)
    )

    fun sendStringRequest(
        kmmStringRequest: VBTransportStringRequest,
        kmmStringResponseCallback: ((VBTransportStringResponse) -> Unit)
    )

    fun sendBytesRequest(
        kmmBytesRequest: VBTransportBytesRequest,
        kmmBytesResponseCallback: ((VBTransportBytesResponse) -> Unit)
    )

    /**
     * Identifies the request by integer id, not by the request object.
     */
    fun cancel(requestId: Int)
}
