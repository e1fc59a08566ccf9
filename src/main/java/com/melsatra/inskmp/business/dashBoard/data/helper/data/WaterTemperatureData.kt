/*
 * Holds one water-temperature sample, its time split into whole seconds in timestamp and a
 * millisecond part in ms, which copySelf copies by hand since it is not a constructor field.
 */
package com.melsatra.inskmp.business.dashBoard.data.helper.data

import kotlinx.serialization.Serializable

/**
 * 水温数据
 */
@Serializable
data class WaterTemperatureData(
    var timestamp: Long,
    var temperature: Float = 0f,
) : IDashboardInterceptData<WaterTemperatureData> {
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
     * Seconds 1700 with ms 250 give 1700250.
     */
    override fun getUTCTimeInMs(): Long = timestamp * 1000 + ms

    override fun copySelf(): WaterTemperatureData {
        val data = WaterTemperatureData(this.timestamp, this.temperature)
        data.ms = this.ms
        return data
    }
}
