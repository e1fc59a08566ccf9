package com.melsatra.inskmp.network.cloud.model

import kotlinx.serialization.Serializable

/**
 * 图片及视频压缩信息
 */
@Serializable
data class CloudCompressInfo(
    var compressType: String = "",
    var videoInfo: CompressVideoInfo? = null
)
