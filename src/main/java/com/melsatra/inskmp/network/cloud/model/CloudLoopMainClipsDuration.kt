package com.melsatra.inskmp.network.cloud.model

import kotlinx.serialization.Serializable

/**
 * Loop录像明细详细数据信息
 */
@Serializable
data class CloudLoopMainClipsDuration(
    val index: Int? = null, // 分段索引
    val duration: Double? = null, // 分段时长
    var fileName: String? = null // 分段文件名称
)
