/*
 * Identifies one dashboard cache entry by work, loader type, time-range flag and extra hash, and
 * lookups are never fuzzy.
 */
package com.melsatra.inskmp.business.cache.type.dashboard

import com.melsatra.inskmp.hybridcache.config.ICacheKey

data class DashboardCacheKey(
    val workName: String,
    val loaderType: String,
    val hasTimeMapRange: Boolean = false,
    val extraHash: String = ""
) : ICacheKey {
    override val isFuzzy: Boolean get() = false
}
