/*
 * Reads /proc/meminfo and takes the first digit run on the matching line as kilobytes. Total
 * memory is cached after the first successful read; available memory is read on every call.
 */
package com.melsatra.inskmp.business.cache.reporter

import com.melsatra.inskmp.foundation.log.LogUtil
import java.io.File

internal object PlatformInfo {
    @Volatile
    private var cachedDeviceMemoryGB: Double? = null

    private val digitRegex = Regex("\\d+")

    fun deviceMemoryGB(): Double {
        // Only a successful read is cached, so a failed read is retried on the next call.
        cachedDeviceMemoryGB?.let { return it }
        val memTotalKb = readMemInfoKb("MemTotal:")
        if (memTotalKb != null) {
            // Converts kB to GB, for example 8,000,000 kB / 1024 / 1024 ≈ 7.63.
            val gb = memTotalKb / 1024.0 / 1024.0
            cachedDeviceMemoryGB = gb
            return gb
        }
        return -1.0
    }

    /** @return 可用内存（`/proc/meminfo` 中 `MemAvailable`）字节数；读取失败返回 `-1`。 */
    fun availableMemoryBytes(): Long {
        return readMemInfoKb("MemAvailable:")?.let { it * 1024L } ?: -1L
    }

    private fun readMemInfoKb(prefix: String): Long? {
        return try {
            File("/proc/meminfo").bufferedReader().useLines { lines ->
                val line = lines.firstOrNull { it.startsWith(prefix, ignoreCase = true) }
                // The prefix match ignores case. A missing line or a line with no digits gives
                // null.
                line?.let { digitRegex.find(it)?.value?.toLongOrNull() }
            }
        } catch (e: Exception) {
            LogUtil.e("PlatformInfo", e)
            null
        }
    }
}
