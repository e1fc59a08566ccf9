/*
 * Configures one share target whose community upload is asked for only when the export is neither
 * converted to flat nor a video.
 */
package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPExportPlatformVeeR : KMPExportPlatform() {

    private val platformData = KMPExportSharePlatformData(
        id = KMPExportSharePlatformId.VEER.id,
        nameKey = "kmp_export_share_veer_title",
        iconKey = "ic_share_veer",
        shareIconKey = "share_ic_veer",
        packageName = "com.velotech.veer",
        communityNameKey = "community_veer_title"
    )

    override fun getPlatformData(): KMPExportSharePlatformData {
        return platformData
    }

    /**
     * Example: isToFlat=false, isExportVideo=true gives false, since both flags must be false for
     * a true result.
     */
    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return !isToFlat && !isExportVideo
    }
}
