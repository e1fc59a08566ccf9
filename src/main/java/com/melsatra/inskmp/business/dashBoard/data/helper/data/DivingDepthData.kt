/*
 * Holds one dive sample (depth, profile index and duration), timed as whole UTC seconds plus a
 * separate ms part, and copySelf clones it.
 */
package com.melsatra.inskmp.business.dashBoard.data.helper.data

import kotlinx.serialization.Serializable

@Serializable
data class DivingDepthData(
    // UTC
    var timestamp: Long,
    /**
     * 深度
     */
    var depth: Float = 0f,
    /**
     * 潜游记录中的index
     */
    var diveProfileIndex: Int = 0,
    /**
     * 潜水时长
     */
    var duration: Int = 0,
) : IDashboardInterceptData<DivingDepthData> {

    override fun getUTCTimeInSecond(): Long = timestamp

    override fun setUTCTimeInSecond(time: Long) {
        timestamp = time
    }
    /**
     * For example, timestamp 5 and ms 40 give 5040.
     */
    override fun getUTCTimeInMs(): Long = timestamp * 1000 + ms
    /**
     * Declared outside the constructor, so the data-class equals, hashCode and copy do not see it.
     */
    private var ms: Short = 0

    override fun getMs(): Short = ms

    override fun setMs(ms: Short) {
        this.ms = ms
    }

    override fun copySelf(): DivingDepthData {
        return DivingDepthData(
            timestamp = timestamp,
            depth = depth,
            diveProfileIndex = diveProfileIndex,
            duration = duration,
        ).apply { ms = this@DivingDepthData.ms }
    }
}
