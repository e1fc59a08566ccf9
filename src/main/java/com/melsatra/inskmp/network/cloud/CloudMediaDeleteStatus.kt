/*
 * Deletion states of cloud media, each with its lowercase string value.
 */
package com.melsatra.inskmp.network.cloud

/**
 * 云媒体删除状态枚举
 */
enum class CloudMediaDeleteStatus(val value: String) {
    RECYCLE("recycle"),
    NORMAL("normal"),
    NOT_LEGAL("not_legal");
}
