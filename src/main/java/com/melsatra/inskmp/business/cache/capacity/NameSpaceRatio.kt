package com.melsatra.inskmp.business.cache.capacity

/**
 * Namespace 与容量比例远程 key 的映射信息。
 *
 * @param name 缓存命名空间名称
 * @param remoteKey 远程配置 key（namespace）
 * @param defaultRatio 默认比例
 */
data class NameSpaceRatio(
    val name: String,
    val remoteKey: String,
    val defaultRatio: Double,
)
