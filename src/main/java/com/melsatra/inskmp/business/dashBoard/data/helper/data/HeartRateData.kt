/*
 * Holds a heart-rate reading stamped in whole seconds, plus a separate millisecond offset that
 * getUTCTimeInMs combines with it.
 */
package com.melsatra.inskmp.business.dashBoard.data.helper.data

import kotlinx.serialization.Serializable

@Serializable
data class HeartRateData(var timestamp: Long, var heartRate: Int): IDashboardInterceptData<HeartRateData> {
    private var ms: Short = 0

    override fun getUTCTimeInSecond(): Long {
        return timestamp
    }

    override fun setUTCTimeInSecond(time: Long) {
        timestamp = time
    }

    override fun getUTCTimeInMs(): Long {
        // For example, timestamp 12 and ms 300 give 12300.
        return timestamp * 1000 + ms
    }

    override fun setMs(ms: Short) {
        this.ms = ms
    }

    override fun getMs(): Short {
        return ms
    }

    override fun copySelf(): HeartRateData {
        // ms sits outside the constructor and would not travel with the constructor arguments
        // alone, so it is set right after.
        val data = HeartRateData(timestamp, heartRate)
        data.ms = ms
        return data
    }
}
