package com.tencent.kmm.network.export

/** errorCode values of a response that are not HTTP statuses (those are passed on as they are). */
object VBTransportErrorCode {
    const val SUCCESS = 0
    const val NETWORK_ERROR = -1001
    const val TIMEOUT = -2001
    const val CANCELLED = -10001
}
