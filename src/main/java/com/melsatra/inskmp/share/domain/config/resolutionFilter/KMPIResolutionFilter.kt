/*
 * Defines resolution-list filters that change a caller-owned MutableList in place. Each one
 * removes entries by comparing the level derived from each entry's width and height with a target
 * level. Implementations supply filter(), which decides which of the three default cuts to apply.
 * The defaults compare levels by enum declaration order, and each keeps one end of the list, so a
 * non-empty list never becomes empty.
 */
package com.melsatra.inskmp.share.domain.config.resolutionFilter

import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolution
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolutionLevel

/**
 * 分辨率过滤器接口
 * */
interface KMPIResolutionFilter {
    companion object {
        private const val TAG = "KMPIResolutionFilter"
    }

    /**
     * 根据工作流参数进行过滤分辨率
     * @param isToFlat 是否转平面投影
     * @param resolutionList 分辨率列表
     * */
    fun filter(isToFlat: Boolean, resolutionList: MutableList<KMPResolution>)

    /**
     * 过滤小于目标分辨率等级的分辨率列表（resolution<filterLevel），始终保留最后一项
     * */
    fun filterLessThanTargetLevel(
        resolutionList: MutableList<KMPResolution>,
        filterLevel: KMPResolutionLevel
    ) {
        LogUtil.d(TAG, "filterLessThanTargetLevel() called, filterLevel: ${filterLevel.level}, initial size: ${resolutionList.size}")

        // Removal goes through the iterator so entries can be dropped during the walk; removing
        // through the list itself would break this iteration.
        val iterator = resolutionList.iterator()
        var filtered = true
        var removedCount = 0

        while (iterator.hasNext()) {
            val resolution = iterator.next()
            // filtered turns false only at the last element, exempting it whatever its level. For
            // example, ordinals 0, 1, 2 against target ordinal 2 leave only 2, and a lone element
            // is never removed.
            if (!iterator.hasNext()) {
                filtered = false
            }
            if (KMPResolutionLevel.getResolutionLevel(resolution.width, resolution.height).ordinal < filterLevel.ordinal && filtered) {
                iterator.remove()
                removedCount++
            }
        }

        LogUtil.d(TAG, "filterLessThanTargetLevel() - removed $removedCount resolutions, final size: ${resolutionList.size}")
    }

    /**
     * 过滤大于目标分辨率等级的分辨率列表（resolution>filterLevel），始终保留第一项
     * */
    fun filterLargeThanTargetLevel(
        resolutionList: MutableList<KMPResolution>,
        filterLevel: KMPResolutionLevel
    ) {
        LogUtil.d(TAG, "filterLargeThanTargetLevel() called, filterLevel: ${filterLevel.level}, initial size: ${resolutionList.size}")

        val iterator = resolutionList.iterator()
        var hasKept = false
        var removedCount = 0

        while (iterator.hasNext()) {
            val resolution = iterator.next()
            // hasKept is false only for the first element, which always takes the else branch and
            // is kept even if it is above filterLevel. For example, ordinals 3, 1, 2, 0 against
            // target ordinal 1 give 3, 1, 0.
            if (KMPResolutionLevel.getResolutionLevel(resolution.width, resolution.height) > filterLevel && hasKept) {
                iterator.remove()
                removedCount++
            } else {
                hasKept = true
            }
        }

        LogUtil.d(TAG, "filterLargeThanTargetLevel() - removed $removedCount resolutions, final size: ${resolutionList.size}")
    }

    /**
     * 过滤大于等于目标分辨率等级的列表（resolution>=filterLevel），始终保留第一项
     * */
    fun filterLargeOrEqualsThanTargetLevel(
        resolutionList: MutableList<KMPResolution>,
        filterLevel: KMPResolutionLevel
    ) {
        LogUtil.d(TAG, "filterLargeOrEqualsThanTargetLevel() called, filterLevel: ${filterLevel.level}, initial size: ${resolutionList.size}")

        val iterator = resolutionList.iterator()
        var hasKept = false
        var removedCount = 0

        while (iterator.hasNext()) {
            val resolution = iterator.next()
            // Same walk as filterLargeThanTargetLevel, but entries equal to filterLevel are also
            // dropped, so ordinals 3, 1, 2, 0 against target ordinal 1 give 3, 0.
            if (KMPResolutionLevel.getResolutionLevel(resolution.width, resolution.height) >= filterLevel && hasKept) {
                iterator.remove()
                removedCount++
            } else {
                hasKept = true
            }
        }

        LogUtil.d(TAG, "filterLargeOrEqualsThanTargetLevel() - removed $removedCount resolutions, final size: ${resolutionList.size}")
    }
}
