package com.melsatra.inskmp.hybridcache.disk

import java.io.IOException

/**
 * Storage interface
 */
interface IKMPKVStorage {
    /**
     * Check [fileName] exists in [directory] normally.
     * Throw IOException on failure
     */
    @Throws(IOException::class)
    fun contains(
        directory: String,
        fileName: String,
    ): Boolean

    /**
     * Read [fileName] in [directory]
     */
    fun read(
        directory: String,
        fileName: String,
    ): ByteArray?

    /**
     * Write [data] to [fileName] in [directory]
     */
    fun write(
        directory: String,
        fileName: String,
        data: ByteArray,
    )

    /**
     * Delete [fileName] in [directory]
     */
    fun remove(
        directory: String,
        fileName: String,
    ): Boolean

    /**
     * Clear the [directory] with all files normally.
     * Throw IOException on failure
     */
    @Throws(IOException::class)
    fun clear(directory: String)

    /**
     * Read [fileName] in [directory] async
     */
    suspend fun readAsync(
        directory: String,
        fileName: String,
    ): ByteArray?

    /**
     * Write [data] to [fileName] in [directory] async
     */
    suspend fun writeAsync(
        directory: String,
        fileName: String,
        data: ByteArray,
    )
}
