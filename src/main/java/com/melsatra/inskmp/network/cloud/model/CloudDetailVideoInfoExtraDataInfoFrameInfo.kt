/*
 * Plain value holder for one frame entry: format, name, offset, size, type.
 */
package com.melsatra.inskmp.network.cloud.model

data class CloudDetailVideoInfoExtraDataInfoFrameInfo(
    val format: Int,
    val name: String,
    val offset: Long,
    val size: Long,
    val type: Int
)
