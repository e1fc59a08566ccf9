package com.tencent.kmm.network.export

/**
 * 用于发送字节数据请求
 */
class VBTransportBytesRequest : VBTransportBaseRequest() {
    /**
     * 请求数据
     */
    var data: ByteArray = byteArrayOf()
}
