package com.melsatra.inskmp.hybridcache.accessor

import com.melsatra.inskmp.hybridcache.config.DiskFileInfo
import java.io.IOException

/**
 * 磁盘访问器接口
 *
 * - 标准场景：直接透传路由参数，由标准 Accessor 自动拼接路径
 * - 定制场景：通过 DiskFileInfo 告知文件真实位置
 */
interface IKMPHybridCacheAccessor {
    /**
     * 从磁盘读取缓存数据
     *
     * @param namespace 缓存命名空间（子目录）
     * @param key 缓存键
     * @param diskFileInfo 可选：开发者直接告知文件真实路径，框架直接读取
     * @return 缓存数据字节数组，不存在时返回 null
     */
    fun load(namespace: String, key: String, diskFileInfo: DiskFileInfo?) : ByteArray?

    /**
     * 写入磁盘缓存
     *
     * @param namespace 缓存命名空间（子目录）
     * @param key 缓存键
     * @param data 缓存数据字节数组
     * @param diskFileInfo 可选：开发者直接告知文件真实路径，框架直接写入
     * @return 是否写入成功
     */
    fun save(namespace: String, key: String, data: ByteArray, diskFileInfo: DiskFileInfo?) : Boolean

    /**
     * 删除磁盘缓存数据
     *
     * @param namespace 缓存命名空间（子目录）
     * @param key 缓存键
     * @param diskFileInfo 可选：开发者直接告知文件真实路径，框架直接删除
     * @return 是否删除成功
     */
    fun remove(namespace: String, key: String, diskFileInfo: DiskFileInfo?) : Boolean

    /**
     * 清空磁盘上该命名空间的全部缓存
     *
     * @param namespace 命名空间名称
     */
    @Throws(IOException::class)
    fun clearAll(namespace: String) {
        // 默认空实现：开发者自定义 Accessor 可不实现此方法
    }
}
