package com.melsatra.inskmp.hybridcache

import com.melsatra.inskmp.hybridcache.error.IHybridCacheExceptionHandler

/**
 * 缓存框架全局配置
 *
 * 注意：
 * - diskCacheDirectory 是必须的，没有默认值
 */
data class KMPHybridCacheConfig(
    /** 磁盘缓存目录 */
    val diskCacheDirectory: String,

    /**
     * 磁盘缓存总上限（字节）
     */
    val diskCacheMaxSize: Long = Long.MAX_VALUE,

    /**
     * 是否启用监控
     */
    val enableMonitor: Boolean = false,

    /**
     * 是否启用日志
     */
    val enableLogger: Boolean = false,

    /**
     * 错误处理器（可选）
     */
    val errorHandler: IHybridCacheExceptionHandler? = null,
)
