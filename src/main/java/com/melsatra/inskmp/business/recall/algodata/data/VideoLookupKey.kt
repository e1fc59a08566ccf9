package com.melsatra.inskmp.business.recall.algodata.data

/**
 * 按相机序列号与视频文件路径查找的键。
 */
data class VideoLookupKey(
    val cameraSN: String,
    val videoFilePath: String,
)
