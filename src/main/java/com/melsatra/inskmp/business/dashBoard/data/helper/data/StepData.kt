/*
 * Holds one timestamped step cadence and step count sample, with time split into UTC seconds and a
 * separate millisecond part.
 */
package com.melsatra.inskmp.business.dashBoard.data.helper.data

import kotlinx.serialization.Serializable

@Serializable
data class StepData(
    var timestamp: Long, // UTC 秒级时间戳
    var stepsPerMinute: Float, // 步频 步/分钟
    var stepCount: Int, // 步数
) : IDashboardInterceptData<StepData> {
    private var ms: Short = 0 // 扩展的毫秒部分

    override fun getUTCTimeInSecond(): Long {
        return timestamp
    }

    override fun setUTCTimeInSecond(time: Long) {
        // Changes only the seconds; any stored millisecond part stays as it was.
        this.timestamp = time
    }

    override fun getUTCTimeInMs(): Long {
        return timestamp * 1000 + ms
    }

    override fun setMs(ms: Short) {
        this.ms = ms
    }

    override fun getMs(): Short {
        return this.ms
    }

    override fun copySelf(): StepData {
        // Sets ms afterwards, since the constructor cannot carry it.
        return StepData(timestamp, stepsPerMinute, stepCount).also {
            it.ms = this.ms
        }
    }
}
