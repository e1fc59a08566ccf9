package com.melsatra.inskmp.hybridcache.config

/**
 * 磁盘映射器：提供 Value 与磁盘文件的关系，以及归一化 key 与文件的关系
 *
 * 用于 [CacheNameSpace] 构造，在转换缓存键时自动进行归一化。
 *
 * 将 [IDiskMapper] 传给 [CacheNameSpace]：
 * ```kotlin
 * CacheNameSpace<BitmapDrawable, ImageKey>(
 *     name = "image",
 *     serializer = BitmapDrawableSerializer(),
 *     diskMapper = MyImageDiskMapper(),
 * )
 * ```
 */
interface IDiskMapper<K : ICacheKey> {

    /**
     * 硬盘存储定位，框架内部调用
     */
    fun toDiskFile(key: K): DiskFileInfo?

    /**
     * 缓存键归一化，使语义相同但表面不同的键生成相同的缓存键
     * 框架内部调用
     *
     * 例：将 http 规范化为 https、去除 URL 参数、转小写
     *
     * @param key 原始 Key
     * @return 归一化后的缓存字符串，返回 null 时回退为 key.toString()
     */
    fun toCacheKey(key: K): String?

    /**
     * 根据归一化 cacheKey 反推磁盘文件信息。
     *
     * 返回 null 表示无法反推或不适用（默认实现）。
     *
     * @param cacheKey 归一化后的缓存字符串，来自 [toCacheKey]
     * @return 推算的文件信息，null 表示无法推算
     */
    fun toDiskFileByKey(cacheKey: String): DiskFileInfo? = null
}
