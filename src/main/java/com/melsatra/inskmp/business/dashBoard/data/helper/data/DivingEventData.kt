/*
 * Holds one diving event message with a UTC timestamp in seconds and a separate millisecond part,
 * and exposes them through the dashboard intercept interface for reading, shifting and duplicating
 * the time.
 */
package com.melsatra.inskmp.business.dashBoard.data.helper.data

import kotlinx.serialization.Serializable

/**
 * 潜水事件消息数据
 * 
 * @property timestamp 潜水事件的UTC时间戳，单位秒
 * @property category  事件类别
 * @property urgency   事件的急迫程度
 * @property id        潜水事件的ID
 * @property messageType 消息类型
 * @property messageId 消息ID
 */
@Serializable
data class DivingEventData(
    var timestamp: Long,
    var category: Int,
    var urgency: Int,
    var id: Int,
    var messageType: String?,
    var messageId: String?
) : IDashboardInterceptData<DivingEventData> {
    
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
    
    /**
     * Combines the two parts, so timestamp 1700 and ms 250 give 1700250; ms is not range-checked
     * here.
     */
    override fun getUTCTimeInMs(): Long = timestamp * 1000 + ms
    
    override fun copySelf(): DivingEventData {
        val copy = DivingEventData(
            timestamp = this.timestamp,
            category = this.category,
            urgency = this.urgency,
            id = this.id,
            messageType = this.messageType,
            messageId = this.messageId
        )
        // ms is not a constructor parameter, so it must be copied by hand or the copy's time would
        // drop to whole seconds.
        copy.ms = this.ms
        return copy
    }
}
