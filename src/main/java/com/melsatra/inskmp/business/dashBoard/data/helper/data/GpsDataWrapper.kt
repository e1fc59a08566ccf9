/*
 * Adapts a GpsData record to the dashboard intercept contract. Its time is stored in milliseconds
 * and exposed in seconds, and a separate millisecond offset is added back only in getUTCTimeInMs.
 */
package com.melsatra.inskmp.business.dashBoard.data.helper.data

import com.melsatra.inskmp.editsdk.work.data.GpsData
import kotlinx.serialization.Serializable

@Serializable
data class GpsDataWrapper(
    var gpsData: GpsData
): IDashboardInterceptData<GpsDataWrapper> {
    /**
     * Declared in the body, so data-class copy and equals ignore it; copySelf carries it over by
     * hand.
     */
    private var ms: Short = 0

    override fun getUTCTimeInSecond(): Long {
        // Integer division drops the remainder, so 1999 ms gives 1 s.
        return gpsData.UTCTimeMs / 1000
    }

    override fun setUTCTimeInSecond(time: Long) {
        gpsData.UTCTimeMs = time * 1000
    }

    override fun getUTCTimeInMs(): Long {
        // For example, UTCTimeMs 5000 plus ms 250 gives 5250.
        return gpsData.UTCTimeMs + ms.toLong()
    }

    override fun setMs(ms: Short) {
        this.ms = ms
    }

    override fun getMs(): Short {
        return ms
    }

    override fun copySelf(): GpsDataWrapper {
        return copy(
            gpsData = gpsData.copySelf() // 确保深拷贝 gpsData 对象
        ).also { it.ms = ms }
    }
}
