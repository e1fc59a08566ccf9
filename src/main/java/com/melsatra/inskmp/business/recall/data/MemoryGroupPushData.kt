package com.melsatra.inskmp.business.recall.data

import kotlinx.serialization.Serializable

/**
 * 上报的记忆创建数据
 *
 * @property cameraType 设备类型
 * @property cameraSN 设备的序列号
 * @property groupByDateStart 该组起始时间
 * @property groupByDateEnd 该组结束时间
 * @property cameraPrimaryName 设备名称
 */
@Serializable
data class MemoryGroupPushData(
    val cameraType: String,
    val cameraSN: String,
    val groupByDateStart: String,
    val groupByDateEnd: String,
    val cameraPrimaryName: String,
)
