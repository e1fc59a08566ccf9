package com.tencent.kmm.network.export

/** Wall-clock times of one request, in milliseconds. */
class VBTransportElapseStatistics {
    var startTime: Long = 0L
    var totalElapse: Long = 0L
}
