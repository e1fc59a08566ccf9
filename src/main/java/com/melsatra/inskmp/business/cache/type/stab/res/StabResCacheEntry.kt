/*
 * Wraps one runtime stabilization resource for caching, reporting the resource's own memoryByte as
 * the entry's size.
 */
package com.melsatra.inskmp.business.cache.type.stab.res

import com.melsatra.arvbmg.render.NewStabilization.BMGRuntimeStabRes

/**
 * 防抖过程需要的资源封装类。
 *
 * stabRes: 防抖过程最关键的资源。
 */
class StabResCacheEntry(
    val stabRes: BMGRuntimeStabRes,
) {

    fun estimatedSizeBytes(): Long = stabRes.memoryByte
}
