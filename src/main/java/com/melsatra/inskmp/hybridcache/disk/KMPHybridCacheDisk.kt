/*
 * Routes each disk operation of a cache namespace to that namespace's own accessor, or to
 * defaultAccessor when it has none. Reads run on the caller's thread inside singleFlight.execute
 * and deserialize raw data with the namespace serializer. Writes serialize and store on the
 * scope's coroutines and report through a callback instead of throwing. Removal and clearing call
 * the accessor directly and synchronously, so their exceptions reach the caller.
 */
package com.melsatra.inskmp.hybridcache.disk

import com.melsatra.inskmp.hybridcache.accessor.IKMPHybridCacheAccessor
import com.melsatra.inskmp.hybridcache.concurrent.SingleFlightManager
import com.melsatra.inskmp.hybridcache.config.CacheNameSpace
import com.melsatra.inskmp.hybridcache.config.DiskFileInfo
import com.melsatra.inskmp.hybridcache.util.KMPHybridCacheLogger
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 磁盘缓存管理器。
 *
 * 职责：
 * - 负责序列化和反序列化
 * - 处理磁盘 IO 的异步调度
 * - 集成 SingleFlight 防止并发重复加载（Cache Stampede）
 * - 磁盘写入失败时通过回调通知，不抛出异常
 */
class KMPHybridCacheDisk(
    /** 默认磁盘访问器 */
    internal val defaultAccessor: IKMPHybridCacheAccessor,
    /** 并发去重管理器 */
    private val singleFlight: SingleFlightManager = SingleFlightManager(),
    /** 协程作用域（用于异步磁盘 IO） */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
) {

    fun <T : Any> load(
        namespace: CacheNameSpace<T, *>,
        key: String,
        diskFileInfo: DiskFileInfo?,
    ): T? {
        // The flight key joins the namespace name and the key, so namespace "user" with key "42"
        // gives "user::42", and equal keys in different namespaces get separate flights.
        val flightKey = "${namespace.name}::$key"
        return singleFlight.execute(flightKey) {
            val rawData = (namespace.accessor ?: defaultAccessor)
                .load(namespace.name, key, diskFileInfo)
            // Null raw data means nothing was loaded, and it returns null without calling the
            // serializer; deserialize exceptions are not caught inside this block.
            rawData?.let { namespace.serializer.deserialize(it) }
        }
    }

    /**
     * 异步保存数据到磁盘。
     *
     * @param namespace 缓存命名空间
     * @param key 缓存键
     * @param value 要保存的值
     * @param diskFileInfo 磁盘文件信息
     * @param onResult 写入结果回调 (success: Boolean, cause: Throwable?)
     */
    fun <T : Any> save(
        namespace: CacheNameSpace<T, *>,
        key: String,
        value: T,
        diskFileInfo: DiskFileInfo?,
        onResult: (success: Boolean, cause: Throwable?) -> Unit,
    ) {
        // save returns at once, and onResult runs later on a scope thread, which is an IO
        // dispatcher thread with the default scope.
        scope.launch {
            val accessor = namespace.accessor ?: defaultAccessor
            try {
                val rawData = namespace.serializer.serialize(value)
                val success = accessor.save(namespace.name, key, rawData, diskFileInfo)
                // A false result means the accessor declined the write without throwing, so it is
                // reported with a null cause.
                if (success) {
                    KMPHybridCacheLogger.d("[${namespace.name}] disk save ok: key=$key")
                    onResult(true, null)
                } else {
                    KMPHybridCacheLogger.w("[${namespace.name}] disk save returned false for key=$key")
                    onResult(false, null)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                KMPHybridCacheLogger.e("[${namespace.name}] Disk save failed for key=$key", e)
                onResult(false, e)
            }
        }
    }

    fun remove(namespace: CacheNameSpace<*, *>, key: String, diskFileInfo: DiskFileInfo?) {
        KMPHybridCacheLogger.d("[${namespace.name}] disk remove: key=$key")
        (namespace.accessor ?: defaultAccessor).remove(namespace.name, key, diskFileInfo)
    }

    /**
     * Unlike remove, the DiskFileInfo here comes from the namespace's resolveDiskFileByKey for the
     * given key.
     */
    fun removeByKey(nameSpace: CacheNameSpace<*, *>, cacheKey: String) {
        KMPHybridCacheLogger.d("[${nameSpace.name}] disk removeByKey: key=$cacheKey")
        (nameSpace.accessor ?: defaultAccessor)
            .remove(nameSpace.name, cacheKey, nameSpace.resolveDiskFileByKey(cacheKey))
    }

    /**
     * Clears by namespace name alone, with no key or file info, and IOException is declared for
     * Java callers.
     */
    @Throws(IOException::class)
    fun clearAll(namespace: CacheNameSpace<*, *>) {
        KMPHybridCacheLogger.d("[${namespace.name}] disk clearAll")
        (namespace.accessor ?: defaultAccessor).clearAll(namespace.name)
    }
}
