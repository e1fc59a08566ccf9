/*
 * Describes the Moments share target, whose community upload rule also covers flat videos.
 */
package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPExportPlatformMoments : KMPExportPlatform() {

    override fun getPlatformData() = KMPExportSharePlatformData(
        id = KMPExportSharePlatformId.MOMENTS.id,
        nameKey = "kmp_export_share_circle_title",
        iconKey = "ic_share_friends",
        shareIconKey = "moments",
        packageName = "com.tencent.mm",
        communityNameKey = "community_circle_title"
    )

    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        // True for any non-flat export and for any video, so only a flat photo gives false.
        return !isToFlat || isExportVideo
    }
}
