package com.melsatra.inskmp.hybridcache.config

/**
 * 缓存介质类型
 */
enum class KMPHybridCacheType {
    /** 仅内存 */
    MEMORY_ONLY,

    /** 仅硬盘 */
    DISK_ONLY,

    /** 双层缓存 */
    BOTH
}
