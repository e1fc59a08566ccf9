package com.melsatra.inskmp.hybridcache.event

/**
 * Kind of change reported through IKMPHybridCacheListener.onCacheEvent.
 */
public enum class KMPHybridCacheEventType {
    /** 写入缓存 */
    PUT,

    /** 删除缓存 */
    REMOVE,

    /** 强→弱层淘汰 */
    EVICT_TO_WEAK,

    /** 淘汰并丢弃 */
    EVICT_DISCARD,

    /** 弱引用被GC回收 */
    WEAK_EXPIRED,

    /** 磁盘写入失败 */
    DISK_WRITE_FAIL,

    /** 弱→强层晋升 */
    PROMOTE_TO_STRONG,

    /** 批量删除 */
    BATCH_REMOVE,
}
