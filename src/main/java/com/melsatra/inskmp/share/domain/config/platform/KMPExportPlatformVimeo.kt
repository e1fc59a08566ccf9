/*
 * Configures one share target whose id comes from KMPExportSharePlatformId, the same entries whose
 * ids KMPPlatformProvider checks for installation, while the keys point at display text and icons.
 */
package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPExportPlatformVimeo : KMPExportPlatform() {

    private val platformData = KMPExportSharePlatformData(
        id = KMPExportSharePlatformId.VIMEO.id,
        nameKey = "kmp_export_share_vimeo_title",
        iconKey = "ic_share_vimeo",
        shareIconKey = "share_ic_vimeo",
        packageName = "com.vimeo.android.videoapp",
        communityNameKey = "community_vimeo_title",
    )

    override fun getPlatformData(): KMPExportSharePlatformData {
        return platformData
    }

    /**
     * Returns true for any non-flat export, video or photo.
     */
    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return !isToFlat
    }
}
