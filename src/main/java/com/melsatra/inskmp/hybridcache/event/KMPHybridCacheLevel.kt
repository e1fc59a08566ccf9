/*
 * Defines the cache layers that events are reported against.
 */
package com.melsatra.inskmp.hybridcache.event

/**
 * 事件级别枚举，定义缓存层次。
 */
public enum class KMPHybridCacheLevel {
    STRONG,
    WEAK,
    DISK,

    /** 跨层操作（可能涉及多层或不确定具体层级） */
    ALL,
}
