/*
 * Acts as a no-op filter. filter only logs the list size and returns, so the caller's list keeps
 * every entry in its original order.
 */
package com.melsatra.inskmp.share.domain.config.resolutionFilter.shareTargetResolutionFilter

import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolution
import com.melsatra.inskmp.share.domain.config.resolutionFilter.KMPIResolutionFilter

/**
 * - 作用：不进行任何分辨率过滤，保留所有传入的分辨率选项
 *
 */
class KMPShareTargetResolutionFilterEmpty : KMPIResolutionFilter {

    override fun filter(isToFlat: Boolean, resolutionList: MutableList<KMPResolution>) {
        LogUtil.d(TAG, "filter() called, isToFlat: $isToFlat, size: ${resolutionList.size} - no filtering applied")
        // Do nothing for Empty filter
    }

    companion object {
        private const val TAG = "KMPShareTargetResolutionFilterEmpty"
    }

}
