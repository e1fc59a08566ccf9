package com.melsatra.inskmp.hybridcache.disk

import com.melsatra.inskmp.foundation.disklrucache.CacheError
import com.melsatra.inskmp.foundation.disklrucache.CacheErrorHandler

/**
 * Adapts the `(namespace, Exception) -> Unit` callback into
 * a `CacheErrorHandler` so [DiskLruKVStorage] can forward errors
 * from DiskLruCache together with the namespace path.
 */
internal class ObtainCacheErrorHandler(
    private val callback: (String, Exception) -> Unit,
    private val normalizedKey: String,
) : CacheErrorHandler {
    /**
     * Passes the normalized namespace path, the same string used as the cache map key, not the raw
     * directory the caller gave. CacheError is forwarded as the Exception argument.
     */
    override fun onError(error: CacheError) {
        callback(normalizedKey, error)
    }
}
