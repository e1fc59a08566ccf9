package com.tencent.kmm.network.export

/** [data] holds the response body as a ByteArray, or null when none arrived. */
class VBTransportGetResponse : VBTransportBaseResponse() {
    var data: Any? = null
    lateinit var request: VBTransportGetRequest
}

class VBTransportPostResponse : VBTransportBaseResponse() {
    var data: Any? = null
    lateinit var request: VBTransportPostRequest
}

class VBTransportPutResponse : VBTransportBaseResponse() {
    var data: Any? = null
    lateinit var request: VBTransportPutRequest
}

class VBTransportStringResponse : VBTransportBaseResponse() {
    var data: String? = null
    lateinit var request: VBTransportStringRequest
}
