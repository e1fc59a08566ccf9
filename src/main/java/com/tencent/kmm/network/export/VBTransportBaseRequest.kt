package com.tencent.kmm.network.export

import java.util.concurrent.atomic.AtomicInteger

/**
 * Common fields of every request. [requestId] is unique per request and is what
 * VBTransportService.cancel takes; [totalTimeout] is in milliseconds, 0 meaning none.
 */
open class VBTransportBaseRequest {
    var requestId: Int = nextRequestId.incrementAndGet()
    var url: String = ""
    var header: MutableMap<String, String> = mutableMapOf()
    var logTag: String = ""
    var useCurl: Boolean = false
    var totalTimeout: Long = 0L

    private companion object {
        val nextRequestId = AtomicInteger()
    }
}
