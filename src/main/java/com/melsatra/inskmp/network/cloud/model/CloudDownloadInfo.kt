/*
 * Carries the details for downloading one cloud media item, decoded with kotlinx.serialization.
 */
package com.melsatra.inskmp.network.cloud.model

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so decoding still succeeds when any key is absent.
 */
@Serializable
data class CloudDownloadInfo(
    val mediaId: String? = null,
    val mediaSize: Long? = null,
    val paths: List<CloudPathInfoBean>? = null,
    val mediaDownloadType: String? = null,
    val mediaUrl: String? = null
)
