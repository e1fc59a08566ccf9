/*
 * Keeps a version counter and validity flag: invalidateCache bumps the version, and markCacheValid
 * succeeds only if no invalidation happened since the caller recorded getCacheVersion. Paging is
 * off.
 */
package com.melsatra.inskmp.workkit.datasource

abstract class VersionedWorkDataSource : IWorkDataSource {

    private var _version: Int = 0
    private var _cacheValid: Boolean = false

    override fun getCacheVersion(): Int = _version
    override fun isCacheValid(): Boolean = _cacheValid

    override fun invalidateCache() {
        _version++
        _cacheValid = false
    }

    /**
     * If recordedVersion is 3 but an invalidation made it 4, this returns false and the cache
     * stays invalid.
     */
    override fun markCacheValid(recordedVersion: Int): Boolean {
        if (_version != recordedVersion) return false
        _cacheValid = true
        return true
    }

    override fun clear() {
        invalidateCache()
    }

    override val hasMore: Boolean get() = false
    override fun loadNextPage(): Int = 0
}
