/*
 * Removes in place every share resolution whose level, computed from its width and height, ranks
 * above 720P. It counts the removals only for the final log line.
 */
package com.melsatra.inskmp.share.domain.config.resolutionFilter.shareTargetResolutionFilter

import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolution
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolutionLevel
import com.melsatra.inskmp.share.domain.config.resolutionFilter.KMPIResolutionFilter

/**
 * - 作用：只保留 720P 及以下 分辨率等级
 *
 * - 功能：移除高于 720P 的分辨率等级
 */
class KMPShareTargetResolutionFilterUploadCommunity : KMPIResolutionFilter {
    override fun filter(isToFlat: Boolean, resolutionList: MutableList<KMPResolution>) {

        LogUtil.d(TAG, "filter() called, isToFlat: $isToFlat, initial size: ${resolutionList.size}")
        // Removing through the iterator keeps the walk valid while entries are deleted mid-loop.
        val iterator = resolutionList.iterator()
        var removedCount = 0
        while (iterator.hasNext()) {
            val resolution = iterator.next()
            val level = KMPResolutionLevel.getResolutionLevel(resolution.width, resolution.height)
            //只保留 720P 及以下的等级，删除更高等级
            if (level.ordinal > KMPResolutionLevel.RESOLUTION_720P.ordinal){
                iterator.remove()
                removedCount++
            }
        }
        LogUtil.d(TAG, "filter() - removed $removedCount resolutions, final size: ${resolutionList.size}")
    }

    companion object {
        private const val TAG = "KMPShareTargetResolutionFilterUploadCommunity"
    }

}
