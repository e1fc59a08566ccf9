package com.melsatra.inskmp.business.dashBoard.data.helper.data

import kotlinx.serialization.Serializable

@Serializable
data class DistanceData(
    var timestamp: Long,
    var distance: Float,
) : IDashboardInterceptData<DistanceData> {

    override var UTCTimeInSecond: Long
        get() = timestamp
        set(value) {
            timestamp = value
        }
    /**
     * Seconds 12 with ms 345 gives 12345.
     */
    override val UTCTimeInMs: Long
        get() = timestamp * 1000 + ms
    /**
     * Declared outside the constructor, so generated equals, hashCode and copy ignore it.
     */
    override var ms: Short = 0

    override fun copySelf(): DistanceData {
        return DistanceData(
            timestamp = timestamp,
            distance = distance,
        ).apply { ms = this@DistanceData.ms }
    }
}
