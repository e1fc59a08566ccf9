/*
 * Compression states of a cloud video, each with its string key.
 */
package com.melsatra.inskmp.network.cloud.model

/**
 * 云端视频压缩状态
 */
enum class CloudCompressStatus(val key: String) {
    INIT("init"),
    PROCESSING("processing"),
    DONE("done"),
    FAILED("failed"),
}
