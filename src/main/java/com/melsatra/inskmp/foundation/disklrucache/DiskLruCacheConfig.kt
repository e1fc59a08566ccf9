package com.melsatra.inskmp.foundation.disklrucache

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import okio.FileSystem
import okio.Path

/**
 * Configuration for disk-based LRU (Least Recently Used) cache.
 *
 * @property directory The directory where cache files will be stored ([okio.Path])
 * @property fileSystem The file system to use for cache operations
 * @property maxSize Maximum size in bytes that the cache is allowed to grow to
 * @property appVersion Application version of the cache. Default: 1
 * @property valueCount Number of values per cache entry. Default: 1
 * @property ioDispatcher Coroutine dispatcher for I/O operations. Default: [Dispatchers.IO]
 */
internal data class DiskLruCacheConfig(
    val directory: Path,
    val fileSystem: FileSystem,
    val maxSize: Long,
    val appVersion: Int = 1,
    val valueCount: Int = 1,
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
)
