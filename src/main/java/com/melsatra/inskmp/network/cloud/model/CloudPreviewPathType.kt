/*
 * Lists the cloud preview kinds, each paired with its string key.
 */
package com.melsatra.inskmp.network.cloud.model

/**
 * 云预览类型
 */
enum class CloudPreviewPathType(val key: String) {
    PREVIEW("preview"),

    LRV("lrv"),

    TIMELINE("timeline"),
}
