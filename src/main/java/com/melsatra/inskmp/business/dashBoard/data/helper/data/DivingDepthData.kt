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

    override var UTCTimeInSecond: Long
        get() = timestamp
        set(value) {
            timestamp = value
        }
    /**
     * timestamp holds whole seconds and ms the remainder, so 5 and 20 give 5020.
     */
    override val UTCTimeInMs: Long
        get() = timestamp * 1000 + ms
    override var ms: Short = 0

    /**
     * Generated copy would reset ms to 0, so it is carried over explicitly.
     */
    override fun copySelf(): DivingDepthData {
        return DivingDepthData(
            timestamp = timestamp,
            depth = depth,
            diveProfileIndex = diveProfileIndex,
            duration = duration,
        ).apply { ms = this@DivingDepthData.ms }
    }
}
