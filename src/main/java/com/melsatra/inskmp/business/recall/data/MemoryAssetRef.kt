package com.melsatra.inskmp.business.recall.data

/**
 * 回忆内资产引用：资产 name 与可选的作品序列化 key。
 */
data class MemoryAssetRef(
    val name: String,
    /** 可为空字符串。 */
    val workSerializedKey: String = "",
)
