/*
 * Adapts a CoreDiskLruCache, built from the config, into a typed cache. A put serializes the value
 * into file 0 of the entry and commits it, and a get reads file 0 back through the same
 * serializer. Each operation catches exceptions and maps them in handleError to a CacheError for
 * the optional handler. Callers then get null, false or nothing instead of an exception. The
 * suspend variants just run the blocking calls on config.ioDispatcher.
 */
package com.melsatra.inskmp.foundation.disklrucache

import java.io.IOException

import kotlinx.coroutines.withContext

import okio.Path
import okio.buffer

/**
 * Implementation of [DiskLruCache].
 */
internal class RealDiskLruCache<T>(
    private val config: DiskLruCacheConfig,
    private val serializer: Serializer<T>,
    private val errorHandler: CacheErrorHandler?
) : DiskLruCache<T> {

    /**
     * All on-disk state, eviction and journaling live in core; this class only adds serialization
     * and error mapping.
     */
    private val core = CoreDiskLruCache(
        fileSystem = config.fileSystem,
        directory = config.directory,
        ioDispatcher = config.ioDispatcher,
        maxSize = config.maxSize,
        appVersion = config.appVersion,
        valueCount = config.valueCount,
    )

    override val size: Long
        /**
         * Unlike the other members, this getter lets an IOException from core escape instead of
         * passing it to handleError.
         */
        @Throws(IOException::class) get() = core.size()

    override val maxSize: Long
        get() = config.maxSize

    override val directory: Path
        get() = config.directory

    override fun get(key: String): T? {
        return try {
            core.get(key)?.use { snapshot ->
                val file = snapshot.file(0)
                // A snapshot whose file is missing yields null with no error reported.
                if (!config.fileSystem.exists(file)) return null
                val bytes = config.fileSystem.source(file).buffer().use { it.readByteArray() }
                serializer.deserialize(bytes)
            }
        } catch (t: Exception) {
            handleError(t)
            null
        }
    }

    override fun put(key: String, value: T) {
        // A null editor from core.edit skips the write silently, without calling handleError.
        val editor = try {
            core.edit(key)
        } catch (t: Exception) {
            handleError(t)
            return
        } ?: return

        try {
            val bytes = serializer.serialize(value)
            config.fileSystem.sink(editor.file(0)).buffer().use { it.write(bytes) }
            editor.commit()
        } catch (e: Exception) {
            // If abort itself fails, only the abort error is reported and the original write error
            // is dropped.
            try {
                editor.abort()
            } catch (abortError: Exception) {
                handleError(abortError)
                return
            }
            handleError(e)
        }
    }

    override fun remove(key: String): Boolean {
        return try {
            core.remove(key)
        } catch (t: Exception) {
            handleError(t)
            false
        }
    }

    override fun clear() {
        try {
            core.evictAll()
        } catch (t: Exception) {
            handleError(t)
        }
    }

    override suspend fun getAsync(key: String): T? = withContext(config.ioDispatcher) {
        get(key)
    }

    override suspend fun putAsync(key: String, value: T) = withContext(config.ioDispatcher) {
        put(key, value)
    }

    override suspend fun removeAsync(key: String): Boolean = withContext(config.ioDispatcher) {
        remove(key)
    }

    override suspend fun clearAsync() = withContext(config.ioDispatcher) {
        clear()
    }

    /**
     * Cleanup here consists only of flushing the core cache.
     */
    override fun triggerCleanup() {
        try {
            core.flush()
        } catch (t: Exception) {
            handleError(t)
        }
    }

    override fun close() {
        try {
            core.close()
        } catch (t: Exception) {
            handleError(t)
        }
    }

    private fun handleError(throwable: Exception) {
        val error = when (throwable) {
            is IOException -> {
                val message = throwable.message.orEmpty()
                // Branches are tested in order and the first match wins, so "Permission denied,
                // journal corrupt" becomes a PermissionError, not a CorruptionError.
                when {
                    message.contains("No space left on device", ignoreCase = true) ->
                        CacheError.DiskFullError("Disk is full", throwable)

                    message.contains("Permission denied", ignoreCase = true) ->
                        CacheError.PermissionError("Permission denied", throwable)

                    message.contains("corrupt", ignoreCase = true) ->
                        CacheError.CorruptionError("Cache is corrupted", throwable)

                    else ->
                        CacheError.UnknownIoError("Unknown IO error: $message", throwable)
                }
            }

            else -> CacheError.UnknownIoError("Unknown error: ${throwable.message}", throwable)
        }

        // With no handler configured, the mapped error is discarded.
        errorHandler?.onError(error)
    }
}
