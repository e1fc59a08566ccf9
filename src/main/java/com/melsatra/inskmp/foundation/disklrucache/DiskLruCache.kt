package com.melsatra.inskmp.foundation.disklrucache

import java.io.IOException
import okio.Path

/**
 * Disk-based LRU (Least Recently Used) cache for storing values by string keys.
 *
 * This cache stores values on disk with configurable size limits and automatic eviction
 * of least recently used entries when the size limit is exceeded.
 *
 * Example:
 * ```
 * val cache = DiskLruCacheFactory.create<UserSession>(config, serializer)
 * cache.put("user123", session)
 * val retrieved: UserSession? = cache.get("user123")
 * ```
 *
 * @param T The type of values stored in the cache
 */
interface DiskLruCache<T> : AutoCloseable {
    /**
     * The directory where cache files are stored.
     */
    val directory: Path

    /**
     * Maximum size in bytes that the cache is allowed to grow to.
     */
    val maxSize: Long

    /**
     * Current size in bytes of all cached data.
     */
    @get:Throws(IOException::class)
    val size: Long

    /**
     * Retrieves a value from the cache by its key.
     *
     * @param key The unique identifier for the cached value
     * @return The cached value, or null if not found or deserialization fails
     */
    fun get(key: String): T?

    /**
     * Retrieves a value from the cache by its key asynchronously.
     *
     * @param key The unique identifier for the cached value
     * @return The cached value, or null if not found or deserialization fails
     */
    suspend fun getAsync(key: String): T?

    /**
     * Stores a value in the cache with the specified key.
     *
     * @param key The unique identifier for the value
     * @param value The value to cache
     */
    fun put(key: String, value: T)

    /**
     * Stores a value in the cache with the specified key asynchronously.
     *
     * @param key The unique identifier for the value
     * @param value The value to cache
     */
    suspend fun putAsync(key: String, value: T)

    /**
     * Removes a cached value by its key.
     *
     * @param key The unique identifier for the value to remove
     * @return true if the value was found and removed, false if key doesn't exist
     */
    fun remove(key: String): Boolean

    /**
     * Removes a cached value by its key asynchronously.
     *
     * @param key The unique identifier for the value to remove
     * @return true if the value was found and removed, false if key doesn't exist
     */
    suspend fun removeAsync(key: String): Boolean

    /**
     * Triggers cleanup operations to remove orphaned entries and enforce size limits.
     *
     * This operation removes temporary files, orphaned journal entries, over-count entries,
     * and truncates the journal file to prevent unbounded growth.
     */
    fun triggerCleanup()

    /**
     * Removes all cached values from disk.
     */
    fun clear()

    /**
     * Removes all cached values from disk asynchronously.
     */
    suspend fun clearAsync()
}
