/*
 * Turns stabilization resource keys into cache-key strings and refuses disk mapping, since these
 * entries stay in memory.
 */
package com.melsatra.inskmp.business.cache.type.stab.res

import com.melsatra.inskmp.hybridcache.config.DiskFileInfo
import com.melsatra.inskmp.hybridcache.config.IDiskMapper

/**
 * 裁切原子的 IDiskMapper 实现。
 */
object StabResDiskMapper : IDiskMapper<StabResKey> {

    override fun toCacheKey(key: StabResKey): String {
        // Example: path a.mp4, trim 1.0 to 3.5 gives "a.mp4|1.0|3.5"; fuzzy is left out of the
        // string.
        return "${key.path}|${key.trimStart}|${key.trimEnd}"
    }

    override fun toDiskFile(key: StabResKey): DiskFileInfo {
        // 永远不会写盘（MEMORY_ONLY）
        error("STAB_RES is MEMORY_ONLY, toDiskFile should never be called")
    }
}
