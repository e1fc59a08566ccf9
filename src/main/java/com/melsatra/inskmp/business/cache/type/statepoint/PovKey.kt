/*
 * Identifies a cached POV by work name and extra value, plus a time range that coverage checks
 * use.
 */
package com.melsatra.inskmp.business.cache.type.statepoint

import com.melsatra.inskmp.hybridcache.config.ICacheKey

data class PovKey(
    /** 作品名，用于唯一标识一个作品。 */
    val workName: String,
    /** 额外信息。 */
    val extraValue: String,
    /** pov 覆盖范围的开始时间。 */
    val startTime: Double = 0.0,
    /** pov 覆盖范围的结束时间。 */
    val endTime: Double = 0.0,
    /** 是否参与模糊匹配。 */
    val fuzzy: Boolean = true
) : ICacheKey {

    /**
     * fuzzy defaults to true, unlike StabRuntimeKey.
     */
    override val isFuzzy: Boolean get() = fuzzy

}
