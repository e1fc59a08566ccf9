/*
 * Holds one reusable runtime stabilization with its optional last update parameters for the memory
 * cache.
 */
package com.melsatra.inskmp.business.cache.type.stab.runtime

import com.melsatra.arvbmg.render.NewStabilization.BMGRuntimeStabilization

/**
 * Stab Runtime Cache Entry（运行时稳定化缓存条目）。
 */
class StabRuntimeCacheEntry(
    val stabilization: BMGRuntimeStabilization,
    val lastUpdateParams: BMGRuntimeStabilization.DynamicConfigParam? = null,
) {

    /** 估算内存占用（字节）。 */
    fun estimatedSizeBytes(): Long {
        // The size estimate comes only from the stabilization's memoryByte; lastUpdateParams adds
        // nothing.
        return stabilization.memoryByte
    }

}
