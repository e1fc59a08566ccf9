/*
 * Wraps a DataSize limit behind a private constructor, so instances come only from BySize;
 * maxSizeBytes reads the bytes on each access.
 */
package com.melsatra.inskmp.hybridcache.config

import com.melsatra.inskmp.hybridcache.util.DataSize

/**
 * 缓存容量配置
 */
data class CacheCapacity private constructor(
    /** 最大数据大小 */
    val maxSize: DataSize
) {
    /** 最大字节数 */
    val maxSizeBytes: Long get() = maxSize.bytes

    companion object {
        /** 按 DataSize 指定容量 */
        fun BySize(maxSize: DataSize): CacheCapacity = CacheCapacity(maxSize)
    }
}
