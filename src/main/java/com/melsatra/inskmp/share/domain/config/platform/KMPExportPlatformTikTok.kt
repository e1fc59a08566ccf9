/*
 * Configures one share target that accepts all resource types and asks for a community upload only
 * for non-flat, non-video exports.
 */
package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPExportPlatformTikTok : KMPExportPlatform() {

    private val platformData = KMPExportSharePlatformData(
        id = KMPExportSharePlatformId.TIK_TOK.id,
        nameKey = "kmp_export_share_tiktok_title",
        iconKey = "ic_share_tiktok",
        shareIconKey = "share_ic_tiktok",
        packageName = "com.zhiliaoapp.musically",
        communityNameKey = "community_tiktok_title"
    )

    override fun getPlatformData(): KMPExportSharePlatformData {
        return platformData
    }

    /**
     * Always true, so KMPPlatformProvider's resource-type filter never removes this platform; only
     * the install and mode filters can.
     */
    override fun checkSupportResourceType(isPano: Boolean, isExportVideo: Boolean): Boolean {
        return true
    }

    /**
     * Only (false, false) gives true; a video export or a flat conversion gives false.
     */
    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return !isToFlat && !isExportVideo
    }
}
