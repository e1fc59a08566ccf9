/*
 * Two load modes for cloud media: normal items or recycle-bin items.
 */
package com.melsatra.inskmp.network.cloud

/**
 * 云媒体加载类型枚举
 */
enum class CloudMediaLoadType {
    NORMAL,
    RECYCLE,
}
