/*
 * Stores one serializable bike cadence sample, keeping whole seconds in timestamp and a separate
 * millisecond part that only getUTCTimeInMs merges back.
 */
package com.melsatra.inskmp.business.dashBoard.data.helper.data

import kotlinx.serialization.Serializable

@Serializable
data class BikeCadenceData(
    var timestamp: Long,
    var bikeCadenceInRPM: Float
) :
    IDashboardInterceptData<BikeCadenceData> {
    // Kept out of the primary constructor, so equals/hashCode/toString/copy ignore it
    private var ms: Short = 0

    override fun getMs(): Short = ms

    override fun setMs(ms: Short) {
        this.ms = ms
    }

    override fun getUTCTimeInSecond(): Long {
        return timestamp
    }

    override fun setUTCTimeInSecond(time: Long) {
        timestamp = time
    }

    override fun getUTCTimeInMs(): Long {
        // For example, timestamp 10 and ms 250 give 10250.
        return timestamp * 1000 + ms
    }

    override fun copySelf(): BikeCadenceData {
        // The generated copy starts ms at 0, so it is set afterwards.
        return copy(timestamp = timestamp, bikeCadenceInRPM = bikeCadenceInRPM).also { it.ms = ms }
    }
}
