package com.tencent.kmm.network.export

/**
 * 用于发送字节数据请求的返回
 */
class VBTransportBytesResponse : VBTransportBaseResponse() {
    /**
     * 返回数据
     */
    var data: ByteArray? = null

    /**
     * 请求
     */
    lateinit var request: VBTransportBytesRequest
}
