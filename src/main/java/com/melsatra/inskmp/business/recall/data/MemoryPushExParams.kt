package com.melsatra.inskmp.business.recall.data

import kotlinx.serialization.Serializable

/**
 * 回忆创建消息上报时的 exParams 参数
 *
 * @property data 上报的数据
 */
@Serializable
data class MemoryPushExParams(
    val data: String?,
)
