/*
 * Describes the Kwai share target, which accepts only video exports, chooses its resolution filter
 * by whether the output is flat, and never uploads to the community.
 */
package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.config.resolutionFilter.KMPIResolutionFilter
import com.melsatra.inskmp.share.domain.config.resolutionFilter.shareTargetResolutionFilter.KMPShareTargetResolutionFilterEmpty
import com.melsatra.inskmp.share.domain.config.resolutionFilter.shareTargetResolutionFilter.KMPShareTargetResolutionFilterRemove1440P

class KMPExportPlatformKwai : KMPExportPlatform() {

    override fun getPlatformData() = KMPExportSharePlatformData(
        id = KMPExportSharePlatformId.KWAI.id,
        nameKey = "kmp_export_share_kwai_title",
        iconKey = "ic_share_kuaishou",
        shareIconKey = "kwai",
        packageName = "com.smile.gifmaker",
        communityNameKey = "community_kwai_title"
    )

    override fun checkSupportResourceType(
        isPano: Boolean,
        isExportVideo: Boolean
    ): Boolean {
        // Only video exports qualify; isPano is ignored, so pano and flat videos both pass and
        // every photo fails.
        return isExportVideo
    }

    override fun getFilter(isToFlat: Boolean, isExportVideo: Boolean): KMPIResolutionFilter {
        // The filter depends only on isToFlat: flat exports get
        // KMPShareTargetResolutionFilterEmpty and all others get
        // KMPShareTargetResolutionFilterRemove1440P.
        return if (isToFlat) {
            KMPShareTargetResolutionFilterEmpty()
        } else {
            KMPShareTargetResolutionFilterRemove1440P()
        }
    }

    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return false
    }
}
