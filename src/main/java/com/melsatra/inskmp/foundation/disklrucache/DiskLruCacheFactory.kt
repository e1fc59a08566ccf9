package com.melsatra.inskmp.foundation.disklrucache

/**
 * Factory for creating disk-based LRU (Least Recently Used) cache instances.
 *
 * This factory produces caches that store values on disk with configurable size limits and automatic eviction
 * of least recently used entries when the size limit is exceeded.
 *
 * Example usage:
 * ```
 * val config = DiskLruCacheConfig(
 *     directory = "/path/to/cache".toPath(),
 *     fileSystem = FileSystem.SYSTEM,
 *     maxSize = 100 * 1024 * 1024 // 100MB
 * )
 * val cache = DiskLruCacheFactory.create(config, serializer)
 * ```
 */
internal object DiskLruCacheFactory {
    /**
     * Creates a new disk-based LRU cache instance.
     *
     * @param T The type of values stored in the cache
     * @param config Configuration specifying cache behavior and storage location
     * @param serializer Serializer for converting cache values to and from bytes
     * @param errorHandler Optional handler for cache errors. If provided, the cache will automatically handle errors internally and delegate to this handler. If null, errors are thrown to the caller.
     * @return A new [DiskLruCache] instance ready for use
     */
    fun <T> create(
        config: DiskLruCacheConfig,
        serializer: Serializer<T>,
        errorHandler: CacheErrorHandler? = null,
    ): DiskLruCache<T> = RealDiskLruCache(config, serializer, errorHandler)
}
