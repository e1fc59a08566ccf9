package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.work.asset.expect.Asset

/**
 * 作品源信息
 *
 * `usage` 保留为原始字符串
 */
data class WorkSourceInfo(
    val urls: List<String>,
    val assets: List<Asset>? = null,
    val usage: String? = null,
)
