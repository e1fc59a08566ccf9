/*
 * Holds one serializable power reading timed in whole seconds plus a separate millisecond part,
 * which getUTCTimeInMs merges and copySelf carries over.
 */
package com.melsatra.inskmp.business.dashBoard.data.helper.data

import kotlinx.serialization.Serializable

@Serializable
data class PowerData(
    var timestamp: Long,
    var powerInWatts: Float,
    var calories: Double?,
) : IDashboardInterceptData<PowerData> {
    /**
     * Declared outside the constructor, so data-class equals and copy ignore it.
     */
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
     * A timestamp of 1000 with ms 250 yields 1000250.
     */
    override fun getUTCTimeInMs(): Long = timestamp * 1000 + ms

    override fun copySelf(): PowerData {
        return PowerData(timestamp, powerInWatts, calories).apply {
            this.ms = this@PowerData.ms
        }
    }
}
