package com.melsatra.inskmp.business.cache.type.stab.runtime

import com.melsatra.inskmp.hybridcache.config.ICacheKey

/**
 * Stab Runtime Cache Key（运行时稳定化缓存键）。
 *
 * 用于缓存可复用的运行时稳定化实例（BMGRuntimeStabilization）。
 */
data class StabRuntimeKey @JvmOverloads constructor(
    /** media path，用于唯一标识素材。 */
    val path: String,
    /** 缓存覆盖范围的开始时间（<= 请求的开始时间）。 */
    val trimStart: Double,
    /** 缓存覆盖范围的结束时间（>= 请求的结束时间）。 */
    val trimEnd: Double,
    /** 是否参与模糊匹配。 */
    val fuzzy: Boolean = false,
) : ICacheKey {

    /**
     * Defaults to false, unlike PovKey, so callers opt in to fuzzy matching.
     */
    override val isFuzzy: Boolean get() = fuzzy

}
