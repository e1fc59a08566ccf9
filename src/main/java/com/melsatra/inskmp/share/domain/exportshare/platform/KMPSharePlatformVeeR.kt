/*
 * Share target for VeeR: a fixed OpenApp route, with community upload only for non-flat still
 * exports.
 */
package com.melsatra.inskmp.share.domain.exportshare.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

internal class KMPSharePlatformVeeR : KMPSharePlatform() {

    /**
     * No flag changes the route.
     */
    override fun getShareWay(isToFlat: Boolean, isExportVideo: Boolean, isLivePhoto: Boolean): KMPShareWay {
        return KMPShareWay.OpenApp
    }

    /**
     * Only (false, false) gives true, and a flat export or a video gives false.
     */
    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return !isToFlat && !isExportVideo
    }

    override val platformData = KMPExportSharePlatformData(
        KMPExportSharePlatformId.VEER.id,
        "veer_title",
        "ic_share_veer",
        "share_ic_veer",
        "com.velotech.veer",
        "community_veer_title"
    )
}
