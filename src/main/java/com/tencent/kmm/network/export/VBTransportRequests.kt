package com.tencent.kmm.network.export

class VBTransportGetRequest : VBTransportBaseRequest()

/** [data] is the body: a ByteArray is sent as is, anything else as its string form. */
class VBTransportPostRequest : VBTransportBodyRequest()

class VBTransportPutRequest : VBTransportBodyRequest()

/** Sends [data] as a POST body and answers with the body as a String. */
class VBTransportStringRequest : VBTransportBaseRequest() {
    var data: String = ""
}
