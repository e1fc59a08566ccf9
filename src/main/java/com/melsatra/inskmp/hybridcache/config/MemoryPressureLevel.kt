package com.melsatra.inskmp.hybridcache.config

/**
 * 压力等级
 *
 * 每种等级预设三个防御参数：
 * - baseStrongEvictRatio：主缓存的基础驱逐比例（0.0 = 不驱逐，1.0 = 全部驱逐）
 * - clearWeakPool：是否一并清空弱引用池
 * - throttleWindowMs：事件节流窗口
 */
enum class MemoryPressureLevel(
    val baseStrongEvictRatio: Float,   // 基础驱逐比例
    val clearWeakPool: Boolean,        // 是否清空弱引用池
    val throttleWindowMs: Long,        // 节流窗口 ms
) {
    /** 低 */
    LOW(0f, true, 30_000L),

    /** 中 */
    MODERATE(0.25f, true, 10_000L),

    /** 高 */
    HIGH(0.5f, true, 5_000L),

    /** 紧急：全部驱逐 */
    CRITICAL(1f, true, 1_000L);
}
