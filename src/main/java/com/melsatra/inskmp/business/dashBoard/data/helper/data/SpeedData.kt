/*
 * Holds one timestamped speed, pace and acceleration sample, storing time as whole UTC seconds
 * plus a separate millisecond part.
 */
package com.melsatra.inskmp.business.dashBoard.data.helper.data

import kotlinx.serialization.Serializable

@Serializable
data class SpeedData(

    var timestamp: Long, // UTC 秒级时间戳
    var speed: Float, // 速度
    var pace: Float, // 配速
    var acceleration: Float, // 加速度
) : IDashboardInterceptData<SpeedData> {
    /**
     * Kept outside the constructor, so data-class equals, hashCode and copy() ignore it.
     */
    private var ms: Short = 0 // 扩展的毫秒部分

    override fun getUTCTimeInSecond(): Long {
        return timestamp
    }

    override fun setUTCTimeInSecond(time: Long) {
        this.timestamp = time
    }

    override fun getUTCTimeInMs(): Long {
        // Example: timestamp 5 with ms 250 gives 5250.
        return timestamp * 1000 + ms
    }

    override fun setMs(ms: Short) {
        this.ms = ms
    }

    override fun getMs(): Short {
        return this.ms
    }

    override fun copySelf(): SpeedData {
        return SpeedData(timestamp, speed, pace, acceleration).also {
            it.ms = this.ms
        }
    }
}
