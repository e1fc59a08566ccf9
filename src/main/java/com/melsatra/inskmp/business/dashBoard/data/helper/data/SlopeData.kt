/*
 * Holds one serializable integer slope reading, timed as whole seconds in timestamp plus a
 * millisecond part kept outside the constructor.
 */
package com.melsatra.inskmp.business.dashBoard.data.helper.data

import kotlinx.serialization.Serializable

@Serializable
data class SlopeData(
    var timestamp: Long,
    var slope: Int,
) :
    IDashboardInterceptData<SlopeData> {
    private var ms: Short = 0

    override fun getMs(): Short = ms

    override fun setMs(ms: Short) {
        this.ms = ms
    }

    override fun getUTCTimeInSecond(): Long = timestamp

    override fun setUTCTimeInSecond(time: Long) {
        timestamp = time
    }

    /**
     * Seconds 5 with ms 999 give 5999.
     */
    override fun getUTCTimeInMs(): Long = timestamp * 1000 + ms

    override fun copySelf(): SlopeData {
        // apply restores ms, which the constructor cannot take.
        return SlopeData(timestamp, slope).apply {
            this.ms = this@SlopeData.ms
        }
    }
}
