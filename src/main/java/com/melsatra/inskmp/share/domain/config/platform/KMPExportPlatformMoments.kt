package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPExportPlatformMoments : KMPExportPlatform() {

    override val platformData = KMPExportSharePlatformData(
        id = KMPExportSharePlatformId.MOMENTS.id,
        titleKey = "kmp_export_share_circle_title",
        iconKey = "ic_share_friends",
        drawableName = "moments",
        packageName = "com.tencent.mm",
        communityTitleKey = "community_circle_title"
    )

    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        // Every video is uploaded. A photo is uploaded only when not exporting to flat, so a flat
        // photo is the only case skipped.
        return !isToFlat || isExportVideo
    }
}
