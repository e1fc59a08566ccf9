/*
 * Holds one timestamped distance sample, with its time kept as whole UTC seconds plus a separate
 * ms part.
 */
package com.melsatra.inskmp.business.dashBoard.data.helper.data

import kotlinx.serialization.Serializable

@Serializable
data class DistanceData(
    var timestamp: Long,
    var distance: Float,
) : IDashboardInterceptData<DistanceData> {

    override fun getUTCTimeInSecond(): Long = timestamp

    override fun setUTCTimeInSecond(time: Long) {
        timestamp = time
    }
    /**
     * For example, timestamp 1000 and ms 250 give 1000250.
     */
    override fun getUTCTimeInMs(): Long = timestamp * 1000 + ms
    private var ms: Short = 0

    override fun getMs(): Short = ms

    override fun setMs(ms: Short) {
        this.ms = ms
    }

    /**
     * ms is not a constructor parameter, so apply carries it over to the clone.
     */
    override fun copySelf(): DistanceData {
        return DistanceData(
            timestamp = timestamp,
            distance = distance,
        ).apply { ms = this@DistanceData.ms }
    }
}
