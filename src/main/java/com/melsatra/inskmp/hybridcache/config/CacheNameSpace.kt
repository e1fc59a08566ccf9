package com.melsatra.inskmp.hybridcache.config

import com.melsatra.inskmp.hybridcache.KMPHybridCache
import com.melsatra.inskmp.hybridcache.accessor.IKMPHybridCacheAccessor
import com.melsatra.inskmp.hybridcache.serializer.IKMPHybridCacheSerializer
import com.melsatra.inskmp.hybridcache.util.KMPHybridCacheLogger

/**
 * 缓存命名空间
 */
class CacheNameSpace<T : Any, K : ICacheKey>(
    /** 空间名称 */
    val name: String,

    /** 序列化器 */
    val serializer: IKMPHybridCacheSerializer<T>,

    /** 空间配置 */
    val config: NameSpaceConfig = NameSpaceConfig(),

    /** 自定义数据来源 */
    val accessor: IKMPHybridCacheAccessor? = null,

    /** 缓存键与硬盘存储定位 映射 + 键归一化 */
    val diskMapper: IDiskMapper<K>? = null,

    /** 主动加载器（提供已知数据定义时） */
    val loader: ((K) -> T)? = null,

    /**
     * Value 内存大小估算器，用于驱逐决策
     */
    val sizeEstimator: ((T) -> Long)? = null,

    /** Key 匹配策略（范围检索需要）*/
   val keyMatcher: ICacheKeyMatcher<K>? = null,
) {
    /**
     * 解析缓存 Key；未提供 diskMapper 或其返回 null 时回退为 key.toString()
     */
    fun resolveKey(key: K): String {
        // Falls back when there is no diskMapper or it returns null; keys with equal toString()
        // then share one cache entry.
        return diskMapper?.toCacheKey(key)
            ?: run {
                // This error is logged on every fallback, including when a diskMapper exists but
                // returned null.
                KMPHybridCacheLogger.e("[$name] resolveKey: no diskMapper provided, falling back to toString()")
                key.toString()
            }
    }

    /**
     * 硬盘存储定位
     */
    fun resolveDiskFile(key: K): DiskFileInfo? {
        // Null means no diskMapper or no mapping; DefaultCacheAccessor then uses the namespace
        // directory and key.
        return diskMapper?.toDiskFile(key)
    }

    /**
     * 根据归一化 cacheKey 反推磁盘文件信息。
     *
     * 仅在配置了 [diskMapper] 时生效：内部调用 [IDiskMapper.toDiskFileByKey]。
     * 未配置 diskMapper 时返回 null。
     */
    fun resolveDiskFileByKey(cacheKey: String): DiskFileInfo? {
        // Mappers that keep the default toDiskFileByKey return null here too, so a cacheKey alone
        // cannot locate the file.
        return diskMapper?.toDiskFileByKey(cacheKey)
    }

    // ==================== 代理方法（委托给 KMPHybridCache） ====================

    /** 同步获取，委托给 [KMPHybridCache.get] */
    fun get(key: K): T? = KMPHybridCache.get(this, key)

    /** 获取或创建（loader/reader），委托给 [KMPHybridCache.getOrCreate] */
    fun getOrCreate(key: K): T? = KMPHybridCache.getOrCreate(this, key)

    /** 获取或创建（显式加载器），委托给 [KMPHybridCache.getOrCreate] */
    fun getOrCreate(key: K, loader: (K) -> T?): T? = KMPHybridCache.getOrCreate(this, key, loader)

    /** 写入，委托给 [KMPHybridCache.set] */
    fun set(key: K, value: T) = KMPHybridCache.set(this, key, value)

    /** 删除，委托给 [KMPHybridCache.remove] */
    fun remove(key: K) = KMPHybridCache.remove(this, key)

    /** 清空，委托给 [KMPHybridCache.clear] */
    fun clear() = KMPHybridCache.clear(this)

    /** 删除前缀，委托给 [KMPHybridCache.removeByPrefix] */
    fun removeByPrefix(prefix: String) = KMPHybridCache.removeByPrefix(this, prefix)

    /** 内存快速检查，委托给 [KMPHybridCache.containsInMemory] */
    fun containsInMemory(key: K): Boolean = KMPHybridCache.containsInMemory(this, key)

    /** 内存缓存大小，委托给 [KMPHybridCache.memorySize] */
    fun memorySize(): Int = KMPHybridCache.memorySize(this)

    /** 内存缓存所有 key，委托给 [KMPHybridCache.memoryKeys] */
    fun memoryKeys(): Set<String> = KMPHybridCache.memoryKeys(this)
}
