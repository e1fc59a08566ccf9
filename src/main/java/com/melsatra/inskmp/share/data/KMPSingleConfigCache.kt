package com.melsatra.inskmp.share.data

import kotlinx.serialization.Serializable

/**
 * 单一配置的缓存对象
 */
@Serializable
data class KMPSingleConfigCache(
    val isCustomized: Boolean,
    val platformId: String?
)
