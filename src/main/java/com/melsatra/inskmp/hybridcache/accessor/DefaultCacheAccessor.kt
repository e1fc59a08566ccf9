/*
 * Turns a namespace and key, or a caller-given DiskFileInfo, into a directory and file name under
 * the global disk root, then passes reads, writes and deletes to the storage. Each per-entry
 * method resolves the path first, so the joining rules live only in resolvePath, while clearAll
 * works on the whole namespace directory.
 */
package com.melsatra.inskmp.hybridcache.accessor

import com.melsatra.inskmp.hybridcache.config.DiskFileInfo
import com.melsatra.inskmp.hybridcache.disk.IKMPKVStorage
import java.io.IOException
import okio.Path.Companion.toPath

/**
 * 默认磁盘访问器
 *
 * 封装磁盘文件的读写删
 *
 * @property storage 底层文件存储
 * @property globalDiskDir 全局磁盘缓存根目录
 *
 * @see DiskFileInfo 磁盘文件路径描述
 */
class DefaultCacheAccessor(
    private val storage: IKMPKVStorage,
    private val globalDiskDir: String,
) : IKMPHybridCacheAccessor {

    override fun load(namespace: String, key: String, diskFileInfo: DiskFileInfo?): ByteArray? {
        val resolvedFileInfo = resolvePath(diskFileInfo, namespace, key)
        return storage.read(resolvedFileInfo.directory, resolvedFileInfo.fileName)
    }

    override fun save(
        namespace: String,
        key: String,
        data: ByteArray,
        diskFileInfo: DiskFileInfo?,
    ): Boolean {
        val resolvedFileInfo = resolvePath(diskFileInfo, namespace, key)
        storage.write(resolvedFileInfo.directory, resolvedFileInfo.fileName, data)
        // Reports true whenever storage.write returns without throwing; the write itself gives
        // back no result to check.
        return true
    }

    override fun remove(
        namespace: String,
        key: String,
        diskFileInfo: DiskFileInfo?,
    ): Boolean {
        val resolvedFileInfo = resolvePath(diskFileInfo, namespace, key)
        return storage.remove(
            resolvedFileInfo.directory,
            resolvedFileInfo.fileName
        )
    }

    /**
     * Only root/namespace is cleared, so entries saved through a custom DiskFileInfo outside that
     * folder stay on disk.
     */
    @Throws(IOException::class)
    override fun clearAll(namespace: String) {
        // 调用底层存储的 clear 方法，清空该命名空间目录
        val path = globalDiskDir.toPath().resolve(namespace)
        storage.clear(path.toString())
    }

    /**
     * 解析磁盘文件信息
     *
     * 根据传入的 DiskFileInfo 或使用默认约定，返回拼接到根目录下的目录和文件名
     *
     * @param diskFileInfo 可选的自定义文件信息，为 null 时使用默认约定
     * @param namespace 缓存命名空间（子目录名）
     * @param key 缓存键（文件名）
     * @return 解析后的磁盘文件信息
     */
    private fun resolvePath(
        diskFileInfo: DiskFileInfo?,
        namespace: String,
        key: String
    ): DiskFileInfo {
        val basePath = globalDiskDir.toPath()

        // With a custom DiskFileInfo, namespace and key are ignored: root /cache with directory
        // x/y gives /cache/x/y, and /abs stays /abs; otherwise namespace img and key a1 give
        // /cache/img and a1.
        return if (diskFileInfo != null) {
            // 开发者自定义：相对路径拼接到根目录下，绝对路径直接使用
            DiskFileInfo(
                directory = basePath.resolve(diskFileInfo.directory).toString(),
                fileName = diskFileInfo.fileName
            )
        } else {
            // 默认约定：带 namespace
            DiskFileInfo(
                directory = basePath.resolve(namespace).toString(),
                fileName = key
            )
        }
    }
}
