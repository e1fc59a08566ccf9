package com.melsatra.inskmp.editsdk.work.v2.model

/**
 * 远端配置。
 *
 * @property httpPrefix URL 前缀。
 * @property netId 网络 ID。
 */
data class RemoteWorkConfig(
    val httpPrefix: String? = null,
    val netId: Long? = null,
)
