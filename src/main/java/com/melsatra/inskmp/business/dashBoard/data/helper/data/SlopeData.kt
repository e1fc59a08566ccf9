package com.melsatra.inskmp.business.dashBoard.data.helper.data

import kotlinx.serialization.Serializable

@Serializable
data class SlopeData(
    var timestamp: Long,
    var slope: Int,
) :
    IDashboardInterceptData<SlopeData> {
    /**
     * Not a constructor parameter, so equals(), hashCode() and copy() ignore it.
     */
    override var ms: Short = 0

    override var UTCTimeInSecond: Long
        get() = timestamp
        set(value) {
            timestamp = value
        }

    override val UTCTimeInMs: Long
        get() = timestamp * 1000 + ms

    override fun copySelf(): SlopeData {
        return SlopeData(timestamp, slope).apply {
            // Carry ms over explicitly.
            this.ms = this@SlopeData.ms
        }
    }
}
