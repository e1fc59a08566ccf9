package com.melsatra.inskmp.hybridcache.config

/**
 * 缓存优先级
 */
enum class CachePriority(
    /** 权重系数 */
    val factor: Float
) {
    /** 低优先级 */
    LOW(1.5f),

    /** 默认优先级 */
    NORMAL(1.0f),

    /** 高优先级 */
    HIGH(0.5f),
}
