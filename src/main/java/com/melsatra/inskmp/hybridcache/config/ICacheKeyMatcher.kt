package com.melsatra.inskmp.hybridcache.config

/**
 * Key 匹配策略：类型安全的范围查询操作。
 *
 * 提供 [contains]/[compare] 语义。
 */
interface ICacheKeyMatcher<K : ICacheKey> {
    /**
     * candidate 是否被 request 包含。
     * @return true 表示 candidate 在 request 覆盖范围内，可用于结果匹配
     */
    fun contains(candidate: K, request: K): Boolean

    /**
     * a 与 b 的范围对比（a < b / a == b / a > b）。
     * @return 负值 = a 更窄，0 = a==b，正值 = a 更宽
     */
    fun compare(a: K, b: K): Int
}
