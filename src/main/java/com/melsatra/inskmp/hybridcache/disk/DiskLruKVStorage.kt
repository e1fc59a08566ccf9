package com.melsatra.inskmp.hybridcache.disk

import com.melsatra.inskmp.foundation.concurrent.ConcurrentMutableMap
import com.melsatra.inskmp.foundation.disklrucache.DiskLruCache
import com.melsatra.inskmp.foundation.disklrucache.DiskLruCacheConfig
import com.melsatra.inskmp.foundation.disklrucache.DiskLruCacheFactory
import java.util.concurrent.locks.ReentrantLock
import okio.ByteString.Companion.toByteString
import okio.FileSystem
import okio.Path.Companion.toPath

/**
 * DiskLru storage implementation
 *
 * Each namespace is backed by its own [DiskLruCache], so lock contention
 * is isolated per namespace.
 *
 * @param maxSizePerNamespace Maximum disk size per namespace in bytes
 * @param fileSystem File system (default platform file system)
 * @param onError Optional callback receiving the namespace path and the error
 */
class DiskLruKVStorage(
    private val maxSizePerNamespace: Long,
    private val fileSystem: FileSystem = platformFileSystem,
    private val onError: ((String, Exception) -> Unit)? = null,
) : IKMPKVStorage {
    /**
     * Per-namespace DiskLruCache instances.
     * Key: normalized namespace path string, Value: DiskLruCache<ByteArray>
     */
    private val namespaceCaches = ConcurrentMutableMap<String, DiskLruCache<ByteArray>>()

    /**
     * Per-namespace initialization locks to avoid double init
     */
    private val initLocks = ConcurrentMutableMap<String, ReentrantLock>()

    /**
     * Get or create the DiskLruCache for a namespace.
     *
     * Uses double-checked locking to ensure only one DiskLruCache instance exists per namespace.
     */
    private fun obtainCache(namespacePathRaw: String): DiskLruCache<ByteArray> {
        // Maps are keyed by the okio Path string form, so spellings that Path renders identically
        // share one cache and one lock.
        val namespacePath = namespacePathRaw.toPath().toString()

        // Lock-free fast path for namespaces that are already open.
        namespaceCaches.get(namespacePath)?.let { return it }

        // Each namespace gets its own lock, so opening one namespace never blocks another. This
        // class never removes entries from initLocks.
        val lock = initLocks.computeIfAbsent(namespacePath) { ReentrantLock() }
        lock.lock()
        try {
            // Checked again under the lock because another thread may have created the cache since
            // the fast path. Without this check, two DiskLruCache instances could manage the same
            // directory.
            namespaceCaches.get(namespacePath)?.let { return it }

            val config =
                DiskLruCacheConfig(
                    directory = namespacePath.toPath(),
                    fileSystem = fileSystem,
                    maxSize = maxSizePerNamespace,
                )
            val errorHandler =
                if (onError != null) ObtainCacheErrorHandler(onError, namespacePath) else null

            val cache =
                DiskLruCacheFactory.create(
                    config = config,
                    serializer = ByteArrayIdentitySerializer,
                    errorHandler = errorHandler,
                )
            // The cache is stored only after create returns. If create throws, nothing is cached
            // and the next call tries again.
            namespaceCaches.put(namespacePath, cache)
            return cache
        } finally {
            lock.unlock()
        }
    }

    override fun contains(
        directory: String,
        fileName: String,
    ): Boolean {
        val key = sanitizeKey(fileName)
        // Performs a full get, so the value is read just to test whether it is present.
        return obtainCache(directory).get(key) != null
    }

    override fun read(
        directory: String,
        fileName: String,
    ): ByteArray? {
        val key = sanitizeKey(fileName)
        return obtainCache(directory).get(key)
    }

    override fun write(
        directory: String,
        fileName: String,
        data: ByteArray,
    ) {
        val key = sanitizeKey(fileName)
        obtainCache(directory).put(key, data)
    }

    override fun remove(
        directory: String,
        fileName: String,
    ): Boolean {
        val key = sanitizeKey(fileName)
        return obtainCache(directory).remove(key)
    }

    override fun clear(directory: String) {
        // Clearing a namespace that has not been opened still creates its cache first.
        obtainCache(directory).clear()
    }

    override suspend fun readAsync(
        directory: String,
        fileName: String,
    ): ByteArray? {
        val key = sanitizeKey(fileName)
        return obtainCache(directory).getAsync(key)
    }

    override suspend fun writeAsync(
        directory: String,
        fileName: String,
        data: ByteArray,
    ) {
        val key = sanitizeKey(fileName)
        obtainCache(directory).putAsync(key, data)
    }

    companion object {
        /**
         * Pre-compiled DiskLru-legal key pattern: alphanumeric + `_`
         * + `-`, 1-120 chars.
         */
        private val LEGAL_KEY_PATTERN = Regex("[a-zA-Z0-9_-]{1,120}")

        /**
         * Normalize [fileName] for DiskLru consumption.
         *
         * - **Legal keys pass through directly** -- matches
         *   [LEGAL_KEY_PATTERN] (alphanumeric + `_` + `-`, up to 120
         *   chars).
         * - **Illegal keys are SHA-256 hex digested** with a `h_` prefix,
         *   so distinct keys map to distinct file names.
         */
        internal fun sanitizeKey(fileName: String): String {
            // Keys that match the pattern are used unchanged, e.g. "user_42". Anything else is
            // hashed: "a/b.png" (slash and dot), an empty string, or more than 120 characters. A
            // hashed key becomes "h_" plus 64 hex characters, 66 in total.
            if (LEGAL_KEY_PATTERN.matches(fileName)) return fileName
            val digest =
                fileName
                    .encodeToByteArray()
                    .toByteString()
                    .sha256()
                    .hex()
            return "h_$digest"
        }
    }
}
