package com.melsatra.inskmp.editsdk.stream.thumbnail.model

/**
 * 单个缩略图信息
 */
data class KMPThumbnailItemInfo(
    val clipIndex: Int,
    val thumbnailImageParams: KMPThumbnailImageParams
)
