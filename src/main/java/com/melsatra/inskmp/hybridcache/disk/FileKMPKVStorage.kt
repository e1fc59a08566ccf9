/*
 * Stores each value as its own file at directory/fileName on an okio FileSystem, with no limit on
 * the number of files or bytes. Read and remove catch exceptions and return null or false.
 * Contains, write and clear let IOException reach the caller. The suspend variants run the
 * blocking read and write on Dispatchers.IO.
 */
package com.melsatra.inskmp.hybridcache.disk

import com.melsatra.inskmp.hybridcache.util.KMPHybridCacheLogger
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okio.FileSystem
import okio.Path.Companion.toPath
import okio.buffer

/**
 * FileKMPKVStorage - disk storage
 *
 * 存储路径: directory/fileName
 *
 * 特性:
 * - 直接文件存储，每个key一个文件
 * - 无需全量加载到内存
 * - 不维护数量和字节数限制
 */
class FileKMPKVStorage(
    private val fileSystem: FileSystem = platformFileSystem,
) : IKMPKVStorage {
    @Throws(IOException::class)
    override fun contains(
        directory: String,
        fileName: String,
    ): Boolean = fileSystem.exists("$directory/$fileName".toPath())

    override fun read(
        directory: String,
        fileName: String,
    ): ByteArray? {
        val path = "$directory/$fileName".toPath()
        // A missing file returns null without logging, so only real read failures reach the
        // logger.
        if (!fileSystem.exists(path)) {
            return null
        }

        return try {
            fileSystem.source(path).buffer().use { it.readByteArray() }
        } catch (e: Exception) {
            KMPHybridCacheLogger.e("FileKMPKVStorage read failed: $path", e)
            null
        }
    }

    override fun write(
        directory: String,
        fileName: String,
        data: ByteArray,
    ) {
        val path = directory.toPath()
        // The directory is created before the sink is opened, because opening a file inside a
        // namespace directory that does not exist yet would fail.
        if (!fileSystem.exists(path)) {
            fileSystem.createDirectories(path)
        }

        fileSystem
            .sink("$directory/$fileName".toPath())
            .buffer()
            .use { it.write(data) }
    }

    override fun remove(
        directory: String,
        fileName: String,
    ): Boolean {
        val path = "$directory/$fileName".toPath()
        return try {
            // okio's delete does not require the file to exist by default, so removing an absent
            // key still returns true.
            fileSystem.delete(path)
            true
        } catch (e: Exception) {
            false
        }
    }

    @Throws(IOException::class)
    override fun clear(directory: String) {
        val path = directory.toPath()
        if (fileSystem.exists(path)) {
            fileSystem.deleteRecursively(path)
        }
    }

    override suspend fun readAsync(
        directory: String,
        fileName: String,
    ): ByteArray? = withContext(Dispatchers.IO) { read(directory, fileName) }

    override suspend fun writeAsync(
        directory: String,
        fileName: String,
        data: ByteArray,
    ) {
        withContext(Dispatchers.IO) { write(directory, fileName, data) }
    }
}
