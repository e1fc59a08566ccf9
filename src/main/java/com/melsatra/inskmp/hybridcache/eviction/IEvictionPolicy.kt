package com.melsatra.inskmp.hybridcache.eviction

import com.melsatra.inskmp.hybridcache.model.KMPHybridCacheObject

/**
 * 淘汰策略接口，定义容器核心行为与淘汰逻辑。
 */
public interface IEvictionPolicy {

    /**
     * Returns null when the key is absent. put and remove return the entry previously held under
     * the key, or null if there was none.
     */
    public operator fun get(key: String): KMPHybridCacheObject<*>?

    public fun put(key: String, value: KMPHybridCacheObject<*>): KMPHybridCacheObject<*>?

    public fun remove(key: String): KMPHybridCacheObject<*>?

    public fun clear()

    /**
     * The unit is left to the implementation; LruEvictionPolicy returns the same value here as
     * totalBytes.
     */
    public fun size(): Int

    public fun keys(): Set<String>

    public fun containsKey(key: String): Boolean

    /**
     * 返回当前存储条目的累计占用字节数。
     */
    public fun totalBytes(): Long

    /**
     * 返回当前缓存的 entry 个数。
     */
    public fun entryCount(): Int

    /**
     * 动态调整容量上限。
     * 实现可在内存中重建内部自适应缓存结构，但必须保留当前条目。
     */
    public fun resize(newMaxSize: Long)

    /**
     * 按比例淘汰缓存条目。
     * 按照实现方的策略顺序淘汰 [ratio] 比例的条目，返回被淘汰的 key 列表。
     *
     * @param ratio 淘汰比例，例如 0.5 表示淘汰一半
     * @return 被淘汰的 key 列表
     */
    public fun evictByRatio(ratio: Float): List<String>

    /**
     * 按条件删除缓存条目。
     * 遍历所有 key，对满足条件的 key 执行删除。
     *
     * 与 evictByRatio 的区别：
     * - evictByRatio：按策略顺序批量淘汰
     * - removeIf：按 key 条件精确删除
     *
     * @param predicate 判断函数，对满足条件的 key 执行删除
     * @return 被删除的条目列表
     */
    public fun removeIf(predicate: (String) -> Boolean): List<KMPHybridCacheObject<*>>

    /**
     * 按条件批量淘汰缓存条目。
     * 遍历所有条目，对满足条件的条目执行淘汰。
     *
     * 与 evictByRatio 的区别：
     * - evictByRatio：按策略顺序批量淘汰，无法控制淘汰哪些条目
     * - evictByPredicate：按条目内容精确淘汰
     *
     * @param predicate 判断函数，对满足条件的元素执行淘汰
     * @return 被淘汰的 key 列表
     */
    public fun evictByPredicate(predicate: (KMPHybridCacheObject<*>) -> Boolean): List<String>
}
