/*
 * Callback-based transport contract in which each call pairs a request class with a callback typed
 * to the matching response class, plus a tag for logging. Implementations deliver results through
 * the callback rather than a return value, since every method returns Unit.
 */
package com.tencent.kmm.network.curl

import com.tencent.kmm.network.export.IVBPBLog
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

interface ICurlRequestService {
    /**
     * GET, POST and PUT each use their own request and response classes rather than sharing one
     * pair.
     */
    fun get(kmmGetRequest: VBTransportGetRequest, kmmGetResponseCallback: (response: VBTransportGetResponse) -> Unit,
            logTag: String)

    fun post(kmmPostRequest: VBTransportPostRequest, kmmPostResponseCallback: (response: VBTransportPostResponse) -> Unit,
             logTag: String)

    fun put(kmmPutRequest: VBTransportPutRequest, kmmPutResponseCallback: (response: VBTransportPutResponse) -> Unit,
            logTag: String)

    /**
     * String variant: the callback receives a VBTransportStringResponse.
     */
    fun sendStringRequest(
        kmmStringRequest: VBTransportStringRequest,
        kmmStringResponseCallback: (response: VBTransportStringResponse) -> Unit,
        logTag: String
    )

    /**
     * Bytes variant: the request's data defaults to an empty ByteArray, and the response's data
     * may be null.
     */
    fun sendBytesRequest(
        kmmBytesRequest: VBTransportBytesRequest,
        kmmBytesResponseCallback: (response: VBTransportBytesResponse) -> Unit, logTag: String
    )

    /**
     * Hands the service an IVBPBLog for its log output.
     */
    fun initNativeCurlLog(log: IVBPBLog)

    /**
     * Takes the Int id of the request to cancel.
     */
    fun cancel(requestId: Int)
}
