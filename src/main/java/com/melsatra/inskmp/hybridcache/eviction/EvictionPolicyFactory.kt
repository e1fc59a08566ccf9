package com.melsatra.inskmp.hybridcache.eviction

import com.melsatra.inskmp.hybridcache.config.CacheCapacity
import com.melsatra.inskmp.hybridcache.model.KMPHybridCacheObject

/**
 * 淘汰策略工厂，用于根据配置和特定的缓存层级创建对应的淘汰策略实例。
 */
public interface EvictionPolicyFactory {

    /**
     * 创建一个淘汰策略实例。
     *
     * @param namespace 命名空间标识，用于日志或追踪
     * @param capacity 容量配置，指定此策略空间内的最大容量
     * @param sizeEstimator 对象大小估算函数，用于按字节计算容量
     * @param onEvict 当策略淘汰某个元素时的回调
     * @return IEvictionPolicy 实例
     */
    public fun create(
        namespace: String,
        capacity: CacheCapacity,
        sizeEstimator: ((Any) -> Long)?,
        onEvict: ((KMPHybridCacheObject<*>) -> Unit)?,
    ): IEvictionPolicy
}
