/*
 * Cache key for a stabilization resource, identified by source path and trim range, with fuzzy
 * matching on by default.
 */
package com.melsatra.inskmp.business.cache.type.stab.res

import com.melsatra.inskmp.hybridcache.config.ICacheKey

/**
 * 裁切原子的 ICacheKey 实现。
 *
 * 默认使用 fuzzy=true。
 */
data class StabResKey(
    val path: String,
    val trimStart: Double,
    val trimEnd: Double,
    val fuzzy: Boolean = true,
) : ICacheKey {
    /**
     * The three-argument form always sets fuzzy to true.
     */
    constructor(path: String, trimStart: Double, trimEnd: Double) : this(
        path = path,
        trimStart = trimStart,
        trimEnd = trimEnd,
        fuzzy = true
    )

    /**
     * Exposes the fuzzy flag through ICacheKey.
     */
    override val isFuzzy: Boolean get() = fuzzy
}
