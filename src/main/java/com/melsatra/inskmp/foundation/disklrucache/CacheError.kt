package com.melsatra.inskmp.foundation.disklrucache

/**
 * Represents errors that can occur during cache operations.
 *
 * These errors are specifically designed for infrastructure and I/O failures
 * that occur at the cache level, not serialization-related issues which are
 * handled by the [Serializer] interface.
 *
 * @see CacheErrorHandler
 */
sealed class CacheError(message: String, cause: Throwable? = null) :
    Exception(message, cause) {
    /**
     * Indicates that the disk is full and cannot store more data.
     */
    class DiskFullError(message: String, cause: Throwable? = null) :
        CacheError(message, cause)

    /**
     * Indicates that file permissions are insufficient for cache operations.
     */
    class PermissionError(message: String, cause: Throwable? = null) :
        CacheError(message, cause)

    /**
     * Indicates that cache corruption was detected and may need to be cleared.
     */
    class CorruptionError(message: String, cause: Throwable? = null) :
        CacheError(message, cause)

    /**
     * Indicates an unknown I/O error occurred that doesn't fit other categories.
     */
    class UnknownIoError(message: String, cause: Throwable? = null) :
        CacheError(message, cause)
}
