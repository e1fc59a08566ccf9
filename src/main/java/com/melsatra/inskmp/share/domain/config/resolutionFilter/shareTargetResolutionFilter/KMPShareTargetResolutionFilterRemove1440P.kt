/*
 * Drops a single 1440P entry from the share resolution list in place. Each entry is classified
 * from its width and height through KMPResolutionLevel.getResolutionLevel, and the walk stops at
 * the first match.
 */
package com.melsatra.inskmp.share.domain.config.resolutionFilter.shareTargetResolutionFilter

import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolution
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolutionLevel
import com.melsatra.inskmp.share.domain.config.resolutionFilter.KMPIResolutionFilter

/**
 * - 作用：移除第一个 1440P 分辨率，保留其它所有等级
 *
 * - 功能： 去除1440P
 */
class KMPShareTargetResolutionFilterRemove1440P : KMPIResolutionFilter {
    override fun filter(isToFlat: Boolean, resolutionList: MutableList<KMPResolution>) {

        LogUtil.d(TAG, "filter() called, isToFlat: $isToFlat, initial size: ${resolutionList.size}")
        // An explicit iterator lets the matching entry be removed during the walk without a
        // ConcurrentModificationException.
        val iterator = resolutionList.iterator()
        while (iterator.hasNext()) {
            val resolution = iterator.next()
            val level = KMPResolutionLevel.getResolutionLevel(resolution.width, resolution.height)
            if (level == KMPResolutionLevel.RESOLUTION_1440P){
                LogUtil.d(TAG, "filter() - removing 1440P resolution: ${resolution.width}x${resolution.height}")
                iterator.remove()
                LogUtil.d(TAG, "filter() - final size: ${resolutionList.size}")
                // Returning right after the first removal leaves any later entries that also map
                // to 1440P in the list. With no match, the list is untouched.
                return
            }
        }
        LogUtil.d(TAG, "filter() - no 1440P resolution found")
    }

    companion object {
        private const val TAG = "KMPShareTargetResolutionFilterRemove1440P"
    }

}
