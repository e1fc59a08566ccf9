package com.melsatra.inskmp.foundation.disklrucache

/**
 * Interface for handling cache errors.
 *
 * Implement this interface to handle cache infrastructure errors such as
 * disk full, permission denied, or corruption. This allows applications to
 * provide custom error handling, logging, or remote reporting.
 *
 * @see CacheError
 */
interface CacheErrorHandler {
    /**
     * Called when a cache error occurs.
     *
     * @param error The cache error that occurred
     */
    fun onError(error: CacheError)
}
