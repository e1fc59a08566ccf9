package com.melsatra.inskmp.hybridcache

import com.melsatra.inskmp.hybridcache.config.CacheCapacity
import com.melsatra.inskmp.hybridcache.config.CacheNameSpace
import com.melsatra.inskmp.hybridcache.config.ICacheKey
import com.melsatra.inskmp.hybridcache.config.MemoryPressureLevel
import com.melsatra.inskmp.hybridcache.event.IKMPHybridCacheListener
import com.melsatra.inskmp.hybridcache.internal.CacheEvictor
import com.melsatra.inskmp.hybridcache.internal.CacheReader
import com.melsatra.inskmp.hybridcache.internal.CacheRegistrar
import com.melsatra.inskmp.hybridcache.internal.CacheState
import com.melsatra.inskmp.hybridcache.internal.CacheWriter
import com.melsatra.inskmp.hybridcache.memory.KMPHybridCacheMemoryStrong
import com.melsatra.inskmp.hybridcache.model.hybridCacheNowMillis
import com.melsatra.inskmp.hybridcache.util.KMPHybridCacheLogger
import com.melsatra.inskmp.hybridcache.util.KMPHybridCacheMonitor
import kotlin.concurrent.withLock

/**
 * KMP 平台的混合缓存单例对象。
 *
 * 基于 CacheNameSpace 命名空间参数化，支持多命名空间独立管理，最多支持 3 层数据流转：
 * 磁盘 → 压缩内存 → decode 强引用内存 → 使用方。
 *
 * 压缩区使用 [KMPHybridCacheMemoryStrong] 通过 [FormatCompressor] 压缩存储。
 * 解压区使用 KMPHybridCacheMemoryStrong 强引用存储，必须先于压缩区填满才触发 LRU 驱逐。
 *
 * 用法：
 * ```kotlin
 * // 注册命名空间
 * KMPHybridCache.register(
 *     CacheNameSpace(
 *         name = "customDomain",
 *         magicType = null,
 *         capacity = CacheCapacity.KMPDefault,
 *         diskCacheMaxBytes = 100 * 1024 * 1024,
 *         memoryCacheConfig = KMPMemoryCacheConfig.DecompressedOnly(
 *             maxTotalBytes = 200 * 1024 * 1024
 *         )
 *     )
 * )
 *
 * // 使用
 * val ns = CacheNameSpaceDef.DOWNLOADS
 * KMPHybridCache.set(ns, key, bytes)
 * val result = KMPHybridCache.get(ns, key)
 * ```
 *
 * @see CacheNameSpace 命名空间定义
 * @see CacheCapacity 三区数量上限配置
 * @see ICacheKey 统一缓存 Key 接口
 * @see IKMPHybridCacheListener 缓存事件回调
 */
object KMPHybridCache {

    /**
     * All helpers share this one CacheState. It is declared first because object properties
     * initialize in declaration order, and each helper takes it in its constructor.
     */
    private val state = CacheState()
    private val evictor = CacheEvictor(state)
    /**
     * The evictor and writer are handed over as lambdas, so registrar and reader look them up when
     * called, not when constructed.
     */
    private val registrar = CacheRegistrar(state, evictor = { evictor })
    private val writer = CacheWriter(state)
    private val reader = CacheReader(
        state = state,
        writer = { writer },
    )

    // ==================== 初始化 / 注册 ====================

    /**
     * 设置全局基础配置。
     * 调用后，新注册的命名空间若 diskCacheMaxBytes == Unlimited 将自动继承此值。
     */
    fun setGlobalConfig(config: KMPHybridCacheConfig) = registrar.setGlobalConfig(config)

    /**
     * 注册一个或多个命名空间。
     *
     * 可批量传入，逗号分隔即可：
     * ```kotlin
     * KMPHybridCache.register(
     *     CacheNameSpace(name = "downloads", magicType = "bytes", capacity = CacheCapacity.KMPDefault),
     *     CacheNameSpace(name = "apps", magicType = "bytes", capacity = CacheCapacity.KMPDefault),
     * )
     * ```
     *
     * 若某个命名空间的 name 和 magicType 都与已注册的相同，会被跳过并打印错误日志；
     * 若 magicType 相同但 name 不同，配置将共享，并打印错误日志。
     */
    fun register(vararg nameSpaces: CacheNameSpace<*, *>) = registrar.register(*nameSpaces)

    /** 注册单个命名空间（等价于 [register] 的便捷形式）。 */
    fun register(nameSpace: CacheNameSpace<*, *>) = registrar.register(nameSpace)

    /** 注册缓存事件监听器。 */
    fun addListener(listener: IKMPHybridCacheListener) = registrar.addListener(listener)

    /** 移除缓存事件监听器。 */
    fun removeListener(listener: IKMPHybridCacheListener) = registrar.removeListener(listener)

    // ==================== 对外 API ====================

    /**
     * 查询缓存。
     *
     * 查询顺序：
     * 1. 解压区 strongDecompressedCache（最热数据，最快）
     * 2. 压缩区 strongCompressedCache（温数据，需解压一次）
     * 3. 磁盘 FileCache → 成功后触发晋升（磁盘 → 压缩区 → 解压区）
     * 4. 全部未命中返回 null
     *
     * 每次 get 命中解压区会更新 lastAccessNanos，影响 LRU 驱逐顺序。
     * 所有缓存区命中时均会触发 **onHit** 回调。
     *
     * @param nameSpace 命名空间
     * @param key 文件名 key
     * @return 缓存的数据，未命中返回 null
     */
    @JvmStatic
    fun <T : Any> get(space: CacheNameSpace<T, *>, key: ICacheKey): T? {
        val nameSpace = space.keyed()
        // startNanos holds a hybridCacheNowMillis reading, so elapsed is in milliseconds. It
        // covers the whole lookup, including any disk read and promotion.
        val startNanos = hybridCacheNowMillis()
        val result = reader.get(nameSpace, key)
        val elapsed = hybridCacheNowMillis() - startNanos
        // The log text is built before the logger is reached, so resolveKey runs once more on
        // every get.
        KMPHybridCacheLogger.d("[${nameSpace.name}] get time: ${elapsed}ms, key=${nameSpace.resolveKey(key)}, hit=${result != null}")
        return result
    }

    /**
     * 查询缓存，未命中时注册异步创建回调并返回 null。
     *
     * - 命中时行为与 [get] 完全一致，返回对应数据。
     * - 未命中时，将 [loader] 注册为等待创建任务，返回 null。
     * - 若相同 key 已有待创建任务（不可执行或 dispatch 后仍未完成），返回 null，不创建新任务。
     * - [loader] 在独立协程中异步执行，避免阻塞调用方。
     * - loader 内容为业务方行为，对其执行时长不施加任何约束。
     * - 注意：**调用方应自行处理并发问题**！！
     *
     * ```kotlin
     * val start = KMPHybridCache.getOrCreate(ns, key) { k ->
     *     // 发起网络请求，获取数据后写入缓存
     *     val d = API.downloadData(k)
     *     KMPHybridCache.set(ns, k, d)
     * }
     * if(null == start) {
     *    goApi()
     * }
     * ```
     *
     * @param nameSpace 命名空间
     * @param key 文件名 key
     * @param loader 异步创建回调，在缓存未命中时执行
     * @return 命中返回缓存数据，未命中返回 null
     */
    fun <T : Any, K : ICacheKey> getOrCreate(nameSpace: CacheNameSpace<T, K>, key: K, loader: (K) -> T?): T? =
        reader.getOrCreate(nameSpace, key, loader)

    fun <T : Any, K : ICacheKey> getOrCreate(nameSpace: CacheNameSpace<T, K>, key: K): T? =
        reader.getOrCreate(nameSpace, key)

    fun <T : Any, K : ICacheKey> containsInMemory(nameSpace: CacheNameSpace<T, K>, key: K): Boolean =
        reader.containsInMemory(nameSpace, key)

    fun memorySize(nameSpace: CacheNameSpace<*, *>): Int =
        reader.memorySize(nameSpace)

    fun memoryKeys(nameSpace: CacheNameSpace<*, *>): Set<String> =
        reader.memoryKeys(nameSpace)

    /**
     * Looks up by namespace name string. Returns null when no runtime capacity is recorded for
     * that name.
     */
    fun capacityBytes(namespaceName: String): Long? =
        state.runtimeCapacityBytes[namespaceName]

    fun syncMonitorCurrentSizes() {
        // With monitoring off, this returns before taking cacheLock, so the call costs almost
        // nothing.
        if (!KMPHybridCacheMonitor.enabled) return
        // 在锁内收集快照，锁外再上报给监控
        val snapshot = state.cacheLock.withLock {
            // Only names and numbers leave the lock. The strong caches themselves are not touched
            // once it is released.
            val list = ArrayList<Triple<String, Long, Int>>()
            for ((namespaceName, strong) in state.strongCaches) {
                val totalBytes = strong.totalBytes()
                val entryCount = strong.entryCount()
                // Namespaces with zero bytes and zero entries are left out, so an emptied
                // namespace sends no update here.
                if (totalBytes > 0L || entryCount > 0) {
                    list.add(Triple(namespaceName, totalBytes, entryCount))
                }
            }
            list
        }
        // Reporting runs after the lock is released, so a slow monitor cannot keep cacheLock held.
        for ((namespaceName, totalBytes, entryCount) in snapshot) {
            KMPHybridCacheMonitor.noteCurrentSize(namespaceName, totalBytes, entryCount)
        }
    }

    /**
     * 写入缓存并使用默认的优先级 [ICacheCollect.DEFAULT_PRIORITY]
     *
     * 数据始终写入磁盘，并同步更新内存中的解压区强引用
     *
     * @param nameSpace 命名空间
     * @param key 文件名 key
     * @param value 数据
     */
    @JvmStatic
    fun <T : Any> set(space: CacheNameSpace<T, *>, key: ICacheKey, value: T) {
        val nameSpace = space.keyed()
        // Timing and logging mirror get. The overload below differs only in passing entryPriority
        // through to the writer.
        val startNanos = hybridCacheNowMillis()
        writer.set(nameSpace, key, value)
        val elapsed = hybridCacheNowMillis() - startNanos
        KMPHybridCacheLogger.d("[${nameSpace.name}] set time: ${elapsed}ms, key=${nameSpace.resolveKey(key)}")
    }

    /**
     * 写入缓存并指定优先级
     *
     * @param nameSpace 命名空间
     * @param key 文件名 key
     * @param value 数据
     * @param entryPriority 优先级（传入被指定的[ICacheCollect]或任意Int值）
     */
    fun set(space: CacheNameSpace<*, *>, key: ICacheKey, value: Any, entryPriority: Int) {
        @Suppress("UNCHECKED_CAST")
        val nameSpace = space as CacheNameSpace<Any, ICacheKey>
        val startNanos = hybridCacheNowMillis()
        writer.set(nameSpace, key, value, entryPriority)
        val elapsed = hybridCacheNowMillis() - startNanos
        KMPHybridCacheLogger.d("[${nameSpace.name}] set time: ${elapsed}ms, key=${nameSpace.resolveKey(key)}, entryPriority=$entryPriority")
    }

    /**
     * 移除指定 key 的所有缓存（压缩区 + 解压区 + 磁盘）。
     * 注意：不会触发 onDelete 回调。
     *
     * @param nameSpace 命名空间
     * @param key 文件名 key
     */
    fun <T : Any, K : ICacheKey> remove(nameSpace: CacheNameSpace<T, K>, key: K) {
        writer.remove(nameSpace, key)
    }

    /**
     * 按 key 前缀批量移除缓存，同时清除各区和磁盘。
     * 注意：不会触发 onDelete 回调。
     *
     * @param nameSpace 命名空间
     * @param prefix key 名称前缀（如 "KMPDefault_"）
     */
    fun <T : Any, K : ICacheKey> removeByPrefix(nameSpace: CacheNameSpace<T, K>, prefix: String) {
        writer.removeByPrefix(nameSpace, prefix)
    }

    /**
     * 按条件批量移除缓存。
     * 扫描压缩区、解压区和磁盘，对每条 key 调用 predicate，返回 true 的 key 被统一移除。
     * 注意：不会触发 onDelete 回调。
     *
     * @param nameSpace 命名空间
     * @param predicate 接收原始文件名（不含 magicType 前缀和扩展名），返回 true 表示移除
     */
    fun <T : Any, K : ICacheKey> removeIf(nameSpace: CacheNameSpace<T, K>, predicate: (String) -> Boolean) {
        writer.removeIf(nameSpace, predicate)
    }

    /**
     * 清空指定命名空间的所有内存缓存（压缩区 + 解压区）。
     *
     * @param nameSpace 命名空间
     */
    fun clear(nameSpace: CacheNameSpace<*, *>) {
        writer.clear(nameSpace)
    }

    // ==================== 内存压力 & 驱逐 ====================

    /**
     * 当系统内存回收时触发，由外界内存检查与回调系统调用。
     *
     * @param level 内存压力等级（[MemoryPressureLevel.MODERATE] / [MemoryPressureLevel.CRITICAL]）
     */
    fun onMemoryWarning(level: MemoryPressureLevel) = evictor.onMemoryWarning(level)

    /**
     * 运行中更新指定命名空间的容量
     *
     * 更新已注册命名空间的最大条目数和最大总字节数。
     *
     * @param nameSpace 要更新的命名空间
     * @param newCapacity 新的容量配置
     */
    fun updateCapacity(nameSpace: CacheNameSpace<*, *>, newCapacity: CacheCapacity) =
        evictor.updateCapacity(nameSpace, newCapacity)

    /**
     * 设置内存警告时内部缓存被清除前的回调。
     * 可用于将内部缓存的内容持久化
     */
    fun setOnBeforeMemoryWarning(callback: ((MemoryPressureLevel) -> Unit)?) =
        evictor.setOnBeforeMemoryWarning(callback)

    // ==================== 优先级管理 ====================

    /**
     * 设置指定已缓存 entry 的优先级。数值越高越不容易被内存压力驱逐。
     *
     * - 仅作用于已在压缩区有条目的 key，不存在时返回 false
     *
     * @param nameSpace 命名空间
     * @param key 文件名 key
     * @param priority 新的优先级值（Int.MIN_VALUE=最优先驱逐，Int.MAX_VALUE=最后驱逐，0=默认）
     * @return 是否设置成功（key 不存在时返回 false）
     */
    fun setEntryPriority(nameSpace: CacheNameSpace<*, *>, key: ICacheKey, priority: Int): Boolean =
        @Suppress("UNCHECKED_CAST")
        evictor.setEntryPriority(nameSpace as CacheNameSpace<Any, ICacheKey>, key, priority)

    /**
     * 选择性驱逐：将优先级 < threshold 的 entry 从内存和磁盘缓存中删除。
     * 内部缓存内容会被持久化到外部。
     *
     * - 驱逐前触发 [IKMPHybridCacheListener.onBeforeMemoryWarning] 回调，使用者可在此保存数据。
     * - 扫描压缩区和磁盘缓存中的所有已知 key，将优先级满足条件的 key 全部驱逐
     * - 仅在当前处于内存压力状态时才执行（[MemoryPressureLevel.NONE] 时返回空列表）
     *
     * @param nameSpace 命名空间
     * @param threshold 优先级阈值，优先级低于该值的 entry 被驱逐
     * @return 被驱逐的 key 列表
     */
    fun <T : Any, K : ICacheKey> evictIfPriorityLower(nameSpace: CacheNameSpace<T, K>, threshold: Int): List<String> =
        evictor.evictIfPriorityLower(nameSpace, threshold)

    /**
     * Callers pass keys typed as ICacheKey; the namespace's key type is not checked here, as the
     * JVM erases it anyway.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> CacheNameSpace<T, *>.keyed() = this as CacheNameSpace<T, ICacheKey>

    // ==================== 测试支持 ====================

    /**
     * 测试专用：获取指定 namespace 的 strongCache 实例。
     *
     * 返回类型为 [KMPHybridCacheMemoryStrong]，测试代码可访问其 NonSynchronized 方法
     * **仅供测试使用，严禁在生产环境调用！**
     *
     * @param namespaceName 命名空间名称
     * @return KMPHybridCacheMemoryStrong 实例，不存在返回 null
     */
    internal fun getStrongForTest(namespaceName: String): KMPHybridCacheMemoryStrong? =
        state.strongCaches[namespaceName]

    /**
     * 测试专用：重置所有状态，恢复到初始状态。
     *
     * 每个测试用例执行前应调用，避免状态泄漏。
     *
     * **仅供测试使用，严禁在生产环境调用！**
     */
    fun reset() {
        // Only the shared state is reset. The evictor, registrar, writer and reader stay the same
        // instances and work on the reset state.
        state.reset()
    }

}
