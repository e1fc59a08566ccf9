/*
 * Carries one cloud file's preview link with its link type, expiry time, stream protocol, video
 * info and local path.
 */
package com.melsatra.inskmp.network.cloud.model

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so keys missing from decoded data stay null; only url and
 * localPath can be reassigned.
 */
@Serializable
data class CloudPathInfoBean(
    val index: Int? = null,
    /**
     * 文件名称
     */
    val name: String? = null,
    /**
     * 预览url
     */
    var url: String? = null,
    /**
     * 预览url类型
     */
    val urlType: String? = null,
    /**
     * url过期时间
     */
    val expireTime: Long? = null,
    val streamMediaProtocol: String? = null,
    /**
     * 视频信息
     */
    val videoInfo: CloudVideoInfoBean? = null,
    /**
     * 本地路径
     */
    var localPath: String? = null,
)
