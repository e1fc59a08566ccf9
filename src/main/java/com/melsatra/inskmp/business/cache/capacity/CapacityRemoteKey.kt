package com.melsatra.inskmp.business.cache.capacity

/**
 * 容量比例远程配置 key：hybrid_cache_ratio_map
 * value 为 Map<remoteKey, ratio>
 */
class CapacityRemoteKey {
    /**
     * Remote switch key whose value maps each remoteKey to its memory ratio.
     */
    val key = "hybrid_cache_ratio_map"
}
