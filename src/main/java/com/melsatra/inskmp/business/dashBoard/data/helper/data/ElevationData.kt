/*
 * Holds an elevation reading with a UTC timestamp in seconds and a separate millisecond part,
 * handled through the same intercept interface as the diving event data.
 */
package com.melsatra.inskmp.business.dashBoard.data.helper.data

import kotlinx.serialization.Serializable

/**
 * 海拔高度数据
 * 
 * @property timestamp 记录时的UTC时间戳，精确到秒，单位秒
 * @property elevation 对应当前位置的海拔高度
 */
@Serializable
data class ElevationData(
    var timestamp: Long,
    var elevation: Float
) : IDashboardInterceptData<ElevationData> {
    
    // 毫秒部分，与timestamp组合得到毫秒时间
    private var ms: Short = 0

    override fun getMs(): Short = ms

    override fun setMs(ms: Short) {
        this.ms = ms
    }
    
    override fun getUTCTimeInSecond(): Long = timestamp
    
    override fun setUTCTimeInSecond(time: Long) {
        timestamp = time
    }
    
    override fun getUTCTimeInMs(): Long = timestamp * 1000 + ms
    
    override fun copySelf(): ElevationData {
        val copy = ElevationData(
            timestamp = this.timestamp,
            elevation = this.elevation
        )
        // Without this the copy would keep ms at 0, because the constructor does not take it.
        copy.ms = this.ms
        return copy
    }
}
