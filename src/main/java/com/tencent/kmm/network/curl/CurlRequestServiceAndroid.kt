/*
 * Android-side implementation of ICurlRequestService, held as a Kotlin object that
 * getCurlRequestService hands out, so every caller works with one shared instance. Each request
 * method takes a typed request, a callback that receives the response type of the same kind, and a
 * log tag. cancel takes the Int id of a request, and initNativeCurlLog takes an IVBPBLog.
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

/**
 * Being a Kotlin object, it is created on first access, and any state it ever holds in fields is
 * seen by all callers at once.
 */
object CurlRequestServiceAndroid:ICurlRequestService {
    override fun get(
        kmmGetRequest: VBTransportGetRequest,
        kmmGetResponseCallback: (VBTransportGetResponse) -> Unit,
        logTag: String
    ) {
        TODO("Not yet implemented")
    }

    override fun post(
        kmmPostRequest: VBTransportPostRequest,
        kmmPostResponseCallback: (VBTransportPostResponse) -> Unit,
        logTag: String
    ) {
        TODO("Not yet implemented")
    }

    override fun put(
        kmmPutRequest: VBTransportPutRequest,
        kmmPutResponseCallback: (VBTransportPutResponse) -> Unit,
        logTag: String
    ) {
        TODO("Not yet implemented")
    }

    override fun sendStringRequest(
        kmmStringRequest: VBTransportStringRequest,
        kmmStringResponseCallback: (VBTransportStringResponse) -> Unit,
        logTag: String
    ) {
        TODO("Not yet implemented")
    }

    override fun sendBytesRequest(
        kmmBytesRequest: VBTransportBytesRequest,
        kmmBytesResponseCallback: (VBTransportBytesResponse) -> Unit,
        logTag: String
    ) {
        TODO("Not yet implemented")
    }

    override fun initNativeCurlLog(log: IVBPBLog) {
    }

    override fun cancel(requestId: Int) {
        TODO("Not yet implemented")
    }
}
