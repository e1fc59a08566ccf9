package com.melsatra.inskmp.hybridcache.event

/**
 * 统一缓存事件监听器。
 * 根据需要选择性实现。
 */
public interface IKMPHybridCacheListener {
    /**
     * 缓存事件回调。
     */
    public fun onCacheEvent(
        eventType: KMPHybridCacheEventType,
        namespace: String,
        key: String,
        cacheLevel: KMPHybridCacheLevel,
    )
}
