package com.tencent.kmm.network.service

import com.tencent.kmm.network.curl.getCurlRequestService
import com.tencent.kmm.network.export.IVBPBLog
import com.tencent.kmm.network.export.VBTransportInitConfig

object VBTransportInitHelper {
    /** The logger of the last init, read by the transports. */
    var log: IVBPBLog? = null
        private set

    fun init(config: VBTransportInitConfig) {
        log = config.logImpl
        config.logImpl?.let { getCurlRequestService().initNativeCurlLog(it) }
    }
}
