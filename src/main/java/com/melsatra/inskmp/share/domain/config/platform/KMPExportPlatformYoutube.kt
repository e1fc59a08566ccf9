/*
 * Configures one share target that only accepts video exports and never asks for a community
 * upload.
 */
package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPExportPlatformYoutube : KMPExportPlatform() {

    private val platformData = KMPExportSharePlatformData(
        id = KMPExportSharePlatformId.YOUTUBE.id,
        nameKey = "kmp_export_share_youtube_title",
        iconKey = "ic_share_youtube",
        shareIconKey = "youtube",
        packageName = "com.google.android.youtube",
        communityNameKey = "community_youtube_title",
    )

    override fun getPlatformData(): KMPExportSharePlatformData {
        return platformData
    }

    /**
     * Returning isExportVideo makes KMPPlatformProvider drop this platform from both panoramic and
     * non-panoramic lists when the export is a photo; isPano is ignored.
     */
    override fun checkSupportResourceType(isPano: Boolean, isExportVideo: Boolean): Boolean {
        return isExportVideo
    }

    /**
     * Constant false, whatever the flags.
     */
    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return false
    }
}
