/*
 * Turns an available-memory figure into a size-based cache capacity by taking a ratio of it,
 * applying the optional cap, and never returning less than one byte.
 */
package com.melsatra.inskmp.business.cache.capacity

import com.melsatra.inskmp.hybridcache.config.CacheCapacity
import com.melsatra.inskmp.hybridcache.util.DataSize

/**
 * 容量计算规则：按可用内存比例 + 可选硬上限计算字节数。
 *
 * @param ratio 可用内存占比
 * @param maxBytes 可选硬上限
 */
data class CapacityRule(
    val ratio: Double,
    val maxBytes: DataSize? = null,
) {
    /**
     * 根据可用内存计算目标容量。
     *
     * @param availableMemoryBytes 可用内存字节数
     */
    fun resolve(availableMemoryBytes: Long): CacheCapacity {
        var bytes = (availableMemoryBytes * ratio).toLong()
        if (maxBytes != null) {
            bytes = minOf(bytes, maxBytes.bytes)
        }
        // For example, 1000 bytes at ratio 0.05 gives 50, a 30-byte cap lowers that to 30, and a
        // result of zero or below becomes 1.
        return CacheCapacity.BySize(
            DataSize.bytes(maxOf(bytes, 1L)),
        )
    }
}
